/*
 * Builds the shop home tab: initData fires independent Volley requests for the banner carousel,
 * two single-image banners, the category and brand grids, the flash-sale sessions, the VIP items
 * and the recommend/hot/new lists. Each response is parsed with fastjson and applied only when its
 * "code" is "200", so responses can land in any order and none depends on another. The flash-sale
 * path runs getGrabGoodsList, then setGrabGoodsList, then a checked radio button, then the handler
 * tick, which counts every session down once a second and refetches when the shown session reaches
 * zero. The cart badge is refreshed on every onResume. Response callbacks and getCartCount write
 * to the view fields that initViews binds, so those fields must be bound first.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BrandGoodsListActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.OpenVipDetailsActivity;
import cn.melvirio.haidaisi.activity.OpenVipListActivity;
import cn.melvirio.haidaisi.activity.SearchActivity;
import cn.melvirio.haidaisi.activity.ShoppingCartActivity;
import cn.melvirio.haidaisi.adapter.CateBrandAdapter;
import cn.melvirio.haidaisi.adapter.GrabGoodsListAdapter;
import cn.melvirio.haidaisi.adapter.RecommendHotNewGoodsAdapter;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.BannerBwan;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.bean.GrabGoodsList;
import cn.melvirio.haidaisi.bean.MainAdvertisingList;
import cn.melvirio.haidaisi.bean.OpenVipList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.view.TuanCountDownView;
import cn.melvirio.haidaisi.weight.HomeRollViewPager;
import cn.melvirio.haidaisi.weight.NoScrollGridView;
import cn.melvirio.haidaisi.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks through onClick. The inherited context, dialog and login helpers come
 * from HdBaseFragment.
 */
public class MainShopFragment extends HdBaseFragment implements
        View.OnClickListener {

    /**
     * Set to true only when onCreateThisFragment hands back an already-inflated root view.
     */
    private boolean isFirstVisible;
    /**
     * Kept across view recreation, so the same inflated tree and its bound views are returned
     * again rather than re-inflated.
     */
    private View mRootView;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ScrollView mScrollView;
    private RelativeLayout rl_search1;
    private RelativeLayout rl_cart_count;
    private TextView tv_cart_count;

    private LinearLayout ll_layout;
    private HomeRollViewPager mRollViewPager;
    private LinearLayout mLinearLayout;
    private NoScrollGridView gv_cate, gv_brand;
    /**
     * Holds exactly what gv_cate shows: at most four server categories plus an appended "all"
     * entry. The list is cleared and refilled on each successful response.
     */
    private List<CategoryBean> categoryList = new ArrayList<CategoryBean>();
    /**
     * Same shape as categoryList, but for gv_brand.
     */
    private List<CategoryBean> brandList = new ArrayList<CategoryBean>();

    private ImageView iv_vip_00;
    private ImageView iv_vip_01, iv_vip_02, iv_vip_03, iv_vip_04;
    private LinearLayout ll_grab_goods;
    private ImageView iv_grab_goods;
    private HorizontalScrollView sv_grab_goods;
    private RadioGroup rg_grab_goods;
    private TextView tv_grab_time;
    private TuanCountDownView mTuanCountDownView;
    private NoScrollListView lv_grab_goods;
    /**
     * Created on the first checked flash-sale session and then reused. Later sessions and
     * refreshes only swap its list through setList.
     */
    private GrabGoodsListAdapter grabAdater;

    private LinearLayout ll_recommend_goods, ll_hot_goods, ll_new_goods;
    private ImageView iv_recommend_goods, iv_hot_goods, iv_new_goods;
    private LinearLayout ll_recommend_list, ll_hot_list, ll_new_list;

    private GridView gv_recommend_goods, gv_hot_goods, gv_new_goods;

    /**
     * VIP item ids for iv_vip_01 to iv_vip_04, filled by getGoodsVipList. Each stays null until a
     * response supplies that slot, and it keeps its old value when a later response returns fewer
     * items.
     */
    private String id1, id2, id3, id4;

    /**
     * Replaced wholesale on each flash-sale response. The handler tick also mutates the
     * SurplusSecond of every entry in place, so the list is shared state between the network
     * callback and the countdown.
     */
    private List<GrabGoodsList> grabGoodsList;
    /**
     * The currently checked session. It drives the status text, the countdown view and the refetch
     * decision in the handler. It remains null until a radio button is checked.
     */
    private GrabGoodsList dataNow;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        // 复用已创建的根布局
        if (mRootView != null) {
            isFirstVisible = true;
            return mRootView;
        }
        // On first creation, inflates with no parent and returns the view for the base class to
        // attach.
        mRootView = View.inflate(context, R.layout.fragment_main_shop, null);
        return mRootView;
    }

    @Override
    public void initViews(View view) {
        mPullToRefreshScrollView = view
                .findViewById(R.id.mPullToRefreshScrollView);
        // The pull-to-refresh wrapper owns the real ScrollView, which is reached through
        // getRefreshableView.
        mScrollView = mPullToRefreshScrollView.getRefreshableView();
        rl_search1 = view.findViewById(R.id.rl_search1);
        rl_cart_count = view.findViewById(R.id.rl_cart_count);
        tv_cart_count = view.findViewById(R.id.tv_cart_count);

        ll_layout = view.findViewById(R.id.ll_layout);
        mRollViewPager = view.findViewById(R.id.mRollViewPager);
        mLinearLayout = view.findViewById(R.id.mLinearLayout);
        gv_cate = view.findViewById(R.id.gv_cate);
        gv_brand = view.findViewById(R.id.gv_brand);

        iv_vip_00 = view.findViewById(R.id.iv_vip_00);
        iv_vip_01 = view.findViewById(R.id.iv_vip_01);
        iv_vip_02 = view.findViewById(R.id.iv_vip_02);
        iv_vip_03 = view.findViewById(R.id.iv_vip_03);
        iv_vip_04 = view.findViewById(R.id.iv_vip_04);

        ll_grab_goods = view.findViewById(R.id.ll_grab_goods);
        iv_grab_goods = view.findViewById(R.id.iv_grab_goods);
        sv_grab_goods = view.findViewById(R.id.sv_grab_goods);
        rg_grab_goods = view.findViewById(R.id.rg_grab_goods);
        tv_grab_time = view.findViewById(R.id.tv_grab_time);
        mTuanCountDownView = view.findViewById(R.id.mTuanCountDownView);
        lv_grab_goods = view.findViewById(R.id.lv_grab_goods);

        ll_recommend_goods = view.findViewById(R.id.ll_recommend_goods);
        iv_recommend_goods = view.findViewById(R.id.iv_recommend_goods);
        ll_recommend_list = view.findViewById(R.id.ll_recommend_list);
        ll_hot_goods = view.findViewById(R.id.ll_hot_goods);
        iv_hot_goods = view.findViewById(R.id.iv_hot_goods);
        ll_hot_list = view.findViewById(R.id.ll_hot_list);
        ll_new_goods = view.findViewById(R.id.ll_new_goods);
        iv_new_goods = view.findViewById(R.id.iv_new_goods);
        ll_new_list = view.findViewById(R.id.ll_new_list);

        // 下拉刷新
        mPullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // A pull reruns every request that initData sends, not only the visible
                        // section.
                        initData();
                        // The refresh indicator is closed after a fixed 2000 ms, whether the
                        // requests have finished, failed or are still pending.
                        mPullToRefreshScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mPullToRefreshScrollView.onRefreshComplete();
                            }
                        }, 2000);
                    }
                });
        // All of these click targets route to onClick, which switches on the view id.
        rl_search1.setOnClickListener(this);
        iv_recommend_goods.setOnClickListener(this);
        iv_hot_goods.setOnClickListener(this);
        iv_new_goods.setOnClickListener(this);

        rl_cart_count.setOnClickListener(this);

        iv_vip_00.setOnClickListener(this);
        iv_vip_01.setOnClickListener(this);
        iv_vip_02.setOnClickListener(this);
        iv_vip_03.setOnClickListener(this);
        iv_vip_04.setOnClickListener(this);

        // These grids are bound after the listeners, but they are only used inside the
        // getGoodsList response, so the order within initViews does not matter for them.
        gv_recommend_goods = view.findViewById(R.id.gv_recommend_goods);
        gv_hot_goods = view.findViewById(R.id.gv_hot_goods);
        gv_new_goods = view.findViewById(R.id.gv_new_goods);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recommend_goods:
                // Recommend, hot and new each open the same list screen. They differ only by
                // brandType 2, 3 or 4, with brandid as the same number in string form, plus a
                // title.
                startActivity(new Intent(context, BrandGoodsListActivity.class)
                        .putExtra("brandType", 2)
                        .putExtra("brandid", "2")
                        .putExtra("brandName", "推荐商品"));
                break;
            case R.id.iv_hot_goods:
                startActivity(new Intent(context, BrandGoodsListActivity.class)
                        .putExtra("brandType", 3)
                        .putExtra("brandid", "3")
                        .putExtra("brandName", "热门商品"));
                break;
            case R.id.iv_new_goods:
                startActivity(new Intent(context, BrandGoodsListActivity.class)
                        .putExtra("brandType", 4)
                        .putExtra("brandid", "4")
                        .putExtra("brandName", "新品上市"));
                break;
            case R.id.rl_cart_count:
                // The cart needs a logged-in user. Otherwise the login screen opens instead.
                if (AppUtils.islogin()) {
                    startActivity(new Intent(context,
                            ShoppingCartActivity.class));
                } else {
                    AppUtils.startActivity(context, LoginActivity.class);
                }
                break;
            case R.id.rl_search1:
                startActivity(new Intent(context, SearchActivity.class).putExtra(
                        "searchType", 1));
                break;
            case R.id.iv_vip_00:
                startActivity(new Intent(context, OpenVipListActivity.class));
                break;
            // Each VIP slot forwards the id that getGoodsVipList stored for it. A tap before that
            // response arrives sends a null "id" extra.
            case R.id.iv_vip_01:
                startActivity(new Intent(context, OpenVipDetailsActivity.class)
                        .putExtra("id", id1));
                break;
            case R.id.iv_vip_02:
                startActivity(new Intent(context, OpenVipDetailsActivity.class)
                        .putExtra("id", id2));
                break;
            case R.id.iv_vip_03:
                startActivity(new Intent(context, OpenVipDetailsActivity.class)
                        .putExtra("id", id3));
                break;
            case R.id.iv_vip_04:
                startActivity(new Intent(context, OpenVipDetailsActivity.class)
                        .putExtra("id", id4));
                break;
        }
    }

    @Override
    public void initData() {
        // The no-argument overload loads the carousel, while getBanner(1) and getBanner(2) load
        // the VIP and flash-sale header images. All the calls are asynchronous, so this method
        // returns before any view is filled.
        getBanner();
        getBanner(1);
        getBanner(2);

        getCategoryList();
        getBrandList();
        getGrabGoodsList();
        getGoodsVipList();
        getGoodsList();

        if (isFirstVisible) {
        }
    }

    /**
     * 获取轮播图数据
     */
    private void getBanner() {
        // Poster type "3" selects the carousel posters from the shared poster list endpoint.
        Map<String, String> map = new HashMap<>();
        map.put("type", "3");
        ZmNetUtils.request(new ZmStringRequest(API.poster_list, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AtyUtils.i("获取轮播图数据", s);
                        JSONObject object = JSON.parseObject(s);
                        if (object.getString("code").equals("200")) {
                            JSONArray array = object.getJSONArray("data");
                            List<BannerBwan> list = JSON.parseArray(
                                    array.toJSONString(), BannerBwan.class);
                            // An empty list leaves the previous carousel in place, because
                            // initBannerList is only reached with at least one banner.
                            if (list.size() > 0) {
                                initBannerList(list);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    /**
     * Turns each banner into a rounded, center-cropped image whose tap opens content based on
     * PosterType. The images then go into the auto-rolling pager with one indicator dot per page
     * in mLinearLayout.
     */
    private void initBannerList(List<BannerBwan> res) {
        List<ImageView> images = new ArrayList<>();
        for (int i = 0; i < res.size(); i++) {
            final String img = res.get(i).PicUrl;
            final BannerBwan bean = res.get(i);
            SuperImageView iv = new SuperImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setShapeType(2);
            iv.setRadius(25);
            // PicUrl is a path relative to API.IP. The image loads asynchronously into the view.
            ImageLoader.getInstance().displayImage(API.IP + img, iv);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every banner tap requires login first, even for content that would not
                    // otherwise need it.
                    if (!isLogin()) {
                        toLoginActivity();
                        return;
                    }
                    // With no PosterCon there is no target id, so the tap does nothing.
                    if (TextUtils.isEmpty(bean.PosterCon))
                        return;
                    // PosterType "1" passes PosterCon as a news id and "2" passes it as a goods
                    // id. Other types open nothing.
                    if (bean.PosterType.equals("1")) {
                        startActivity(new Intent(context,
                                NewsDetailActivity.class).putExtra("newsId",
                                bean.PosterCon));
                    } else if (bean.PosterType.equals("2")) {
                        startActivity(new Intent(context,
                                GoodsDetailActivity.class).putExtra("goodsId",
                                bean.PosterCon));
                    } else if (bean.PosterType.equals("3")) {
                    }
                }
            });
            images.add(iv);
        }
        // The adapter and dot count are both sized from images, so the pager and its indicator
        // stay in step. For example, three banners give three pages and three dots.
        if (images.size() > 0) {
            ZmImageAdapter adapter = new ZmImageAdapter(images);
            mRollViewPager.setMyAdapter(adapter);
            mRollViewPager.initPointList(images.size(), mLinearLayout);
        }
    }

    /**
     * Type 1 fetches the VIP header image into iv_vip_00 and type 2 fetches the flash-sale header
     * into iv_grab_goods. The type picks both the endpoint and, in the callback, the target view.
     */
    private void getBanner(final int type) {
        HashMap<String, String> map = new HashMap<>();
        String url = null;
        switch (type) {
            case 1:
                url = API.get_openvip_banner;
                break;
            case 2:
                url = API.get_qianggou_banner;
                break;
        }
        ZmNetUtils.request(new ZmStringRequest(url, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AtyUtils.i("获取广告图数据", s);
                        JSONObject object = JSON.parseObject(s);
                        if (object.getString("code").equals("200")) {
                            JSONArray array = null;
                            array = object.getJSONArray("data");
                            // The data array is a list of plain path strings. Only its first
                            // element is used, and an empty array leaves the view unchanged.
                            List<String> list = JSON.parseArray(
                                    array.toJSONString(), String.class);
                            if (list.size() > 0) {
                                String url = list.get(0);
                                switch (type) {
                                    case 1:
                                        ImageLoader.getInstance().displayImage(
                                                API.IP + url, iv_vip_00);
                                        break;
                                    case 2:
                                        ImageLoader.getInstance().displayImage(
                                                API.IP + url,
                                                iv_grab_goods);
                                        break;
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    /**
     * 获取产品分类列表
     */
    private void getCategoryList() {
        // No parameters are sent. The server decides which categories come back and in what order.
        HashMap<String, String> map = new HashMap<>();
        ZmNetUtils.request(new ZmStringRequest(API.categorylist_index, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissDialog();
                        AtyUtils.i("产品分类列表", s);
                        JSONObject object = JSON.parseObject(s);
                        if (object.getString("code").equals("200")) {
                            JSONArray array = object.getJSONArray("data");
                            List<CategoryBean> list = JSON.parseArray(
                                    array.toJSONString(), CategoryBean.class);
                            // Clearing instead of reallocating keeps the same list object, so
                            // repeated refreshes do not accumulate entries.
                            if (categoryList == null) {
                                categoryList = new ArrayList<CategoryBean>();
                            } else {
                                categoryList.clear();
                            }
                            // At most the first four categories are kept, then the "all" entry is
                            // appended. For example, seven returned gives 4 + 1 = 5 cells, and two
                            // returned gives 3.
                            if (list.size() > 4) {
                                for (int i = 0; i < 4; i++) {
                                    categoryList.add(list.get(i));
                                }
                            } else {
                                categoryList.addAll(list);
                            }
                            // The appended entry has id "0", which marks the "all categories" cell
                            // inside the adapter's data.
                            categoryList.add(new CategoryBean("0", "全部分类"));
                            // A new adapter is built on each response. Mode 1 marks the list as
                            // categories, as opposed to mode 2 for brands.
                            gv_cate.setAdapter(new CateBrandAdapter(context,
                                    categoryList, 1));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("产品分类列表", volleyError.toString());
            }
        }));
    }

    /**
     * 获取产品品牌列表
     */
    private void getBrandList() {
        // "type" = "list" is sent to the brand endpoint. The rest of the handling mirrors
        // getCategoryList.
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", "list");
        ZmNetUtils.request(new ZmStringRequest(API.brandlist2, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissDialog();
                        AtyUtils.i("产品品牌列表", s);
                        JSONObject object = JSON.parseObject(s);
                        if (object.getString("code").equals("200")) {
                            JSONArray array = object.getJSONArray("data");
                            List<CategoryBean> list = JSON.parseArray(
                                    array.toJSONString(), CategoryBean.class);
                            if (brandList == null) {
                                brandList = new ArrayList<CategoryBean>();
                            } else {
                                brandList.clear();
                            }
                            // As with categories, at most four brands are kept plus an id "0" "all
                            // brands" entry. For example, ten brands become five cells.
                            if (list.size() > 4) {
                                for (int i = 0; i < 4; i++) {
                                    brandList.add(list.get(i));
                                }
                            } else {
                                brandList.addAll(list);
                            }
                            brandList.add(new CategoryBean("0", "全部品牌"));
                            gv_brand.setAdapter(new CateBrandAdapter(context,
                                    brandList, 2));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("产品品牌列表", volleyError.toString());
            }
        }));
    }

    /**
     * 获取抢购商品列表
     */
    private void getGrabGoodsList() {
        Log.i("tian", "数据老了");
        // Any pending tick (message 0) is cancelled before the request goes out, so the countdown
        // pauses until a session from the new data is checked and sends a fresh tick.
        if (mHandler != null) {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        ZmNetUtils.request(new ZmStringRequest(API.qianggou_getlist, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissDialog();
                        AtyUtils.i("抢购商品列表", s);
                        JSONObject object = JSON.parseObject(s);
                        if (object.getString("code").equals("200")) {
                            JSONArray array = object.getJSONArray("data");
                            // The old list is replaced, not merged. Sessions that drop out of the
                            // response disappear from the radio group on the next rebuild.
                            grabGoodsList = JSON.parseArray(
                                    array.toJSONString(), GrabGoodsList.class);
                            setGrabGoodsList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("抢购商品列表", volleyError.toString());
            }
        }));
    }

    /**
     * Rebuilds one radio button per session, wires each to become dataNow when checked, and then
     * checks the session that is currently on sale. Nothing happens when the list is null or
     * empty, so the old buttons stay.
     */
    private void setGrabGoodsList() {
        if (grabGoodsList != null && grabGoodsList.size() > 0) {
            // 实例化RadioButton
            rg_grab_goods.removeAllViews();
            int index = 0;// 默认选中第一个
            // Buttons are added in list order, so child index i in rg_grab_goods matches
            // grabGoodsList index i. The default-selection lookup below relies on that.
            for (int i = 0; i < grabGoodsList.size(); i++) {
                final GrabGoodsList dataBean = grabGoodsList.get(i);
                // 初始化数据
                RadioButton rb = (RadioButton) View.inflate(context,
                        R.layout.item_grab_time, null);
                // The label has two lines, the raw TimeStr and then the value from getTimeStr(),
                // built with a 0.8f proportion.
                rb.setText(SpannableStringUtils.getBuilder(dataBean.TimeStr)
                        .append("\n").append(dataBean.getTimeStr())
                        .setProportion(0.8f).create());
                // Only the checked transition matters. The unchecked callback that RadioGroup
                // fires for the previously checked button is ignored.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                                                 boolean checked) {
                        if (checked) {
                            dataNow = dataBean;
                            // The first checked session creates the adapter and attaches it to the
                            // list view. Later checks swap in that session's GoodsList.
                            if (grabAdater == null) {
                                grabAdater = new GrabGoodsListAdapter(context,
                                        dataNow.GoodsList,
                                        R.layout.item_grab_goods_list, 1);
                                lv_grab_goods.setAdapter(grabAdater);
                            } else {
                                grabAdater.setList(dataNow.GoodsList);
                            }

                            // Starts the one-second countdown only if no tick is already queued,
                            // so switching sessions never runs two ticks at once.
                            if (mHandler != null) {
                                if (!mHandler.hasMessages(0)) {
                                    mHandler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }
                });
                rg_grab_goods.addView(rb);
            }
            // 用来获取当前正在抢购的那个item的index
            for (int i = 0; i < grabGoodsList.size(); i++) {
                // Picks the first session with QianggouStatus 2. For example, statuses [3, 2, 1]
                // select index 1. If none has status 2, index stays 0 and the first session is
                // checked.
                int status = grabGoodsList.get(i).QianggouStatus;
                if (status == 2) {
                    index = i;
                    break;
                }
            }
            // 循环完之后，手动默认当前正在抢购的item为勾选状态
            final RadioButton rb = (RadioButton) rg_grab_goods
                    .getChildAt(index);
            // Checking is delayed 100 ms after the buttons are added rather than done at once.
            // Checking fires the listener above, which sets dataNow and starts the tick.
            rb.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rb.setChecked(true);
                }
            }, 100);
        }
    }

    /**
     * 获取Vip等级相关商品
     */
    private void getGoodsVipList() {
        // Asks for page 1 with four items, one per VIP image slot.
        Map<String, String> map = new HashMap<>();
        map.put("pageindex", "1");
        map.put("pagesize", "4");
        ZmNetUtils.request(new ZmStringRequest(API.vip_getgoodslist, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AtyUtils.i("Vip等级", s);
                        JSONObject object = JSON.parseObject(s);
                        if (TextUtils.equals(object.getString("code"), "200")) {
                            JSONArray array = object.getJSONArray("data");
                            if (array != null && array.size() > 0) {
                                List<OpenVipList> vipList = JSON.parseArray(
                                        array.toJSONString(), OpenVipList.class);
                                // The cases fall through on purpose, filling slots from the
                                // highest down. For example, a size of 2 sets id2 and iv_vip_02,
                                // then id1 and iv_vip_01, and leaves slots 3 and 4 with whatever
                                // they held before. A size above four matches no case and changes
                                // nothing.
                                switch (vipList.size()) {
                                    case 4:
                                        id4 = vipList.get(3).ID;
                                        ImageLoader.getInstance().displayImage(
                                                API.IP + vipList.get(3).Pic,
                                                iv_vip_04);
                                    case 3:
                                        id3 = vipList.get(2).ID;
                                        ImageLoader.getInstance().displayImage(
                                                API.IP + vipList.get(2).Pic,
                                                iv_vip_03);
                                    case 2:
                                        id2 = vipList.get(1).ID;
                                        ImageLoader.getInstance().displayImage(
                                                API.IP + vipList.get(1).Pic,
                                                iv_vip_02);
                                    case 1:
                                        id1 = vipList.get(0).ID;
                                        ImageLoader.getInstance().displayImage(
                                                API.IP + vipList.get(0).Pic,
                                                iv_vip_01);
                                    // Size 0 cannot reach here because of the array.size() check
                                    // above. This case only ends the fall-through chain.
                                    case 0:
                                        break;
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("Vip等级", volleyError.toString());
            }
        }));
    }

    /**
     * 获取推荐、热门、新品商品列表
     */
    private void getGoodsList() {
        // One request returns the header image and goods for all three sections at once.
        HashMap<String, String> map = new HashMap<>();
        ZmNetUtils.request(new ZmStringRequest(API.daigougoods_get_advertisinglist, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissDialog();
                        AtyUtils.i("推荐,热门,新品商品列表", s);
                        JSONObject object = JSON.parseObject(s);
                        if (object.getString("code").equals("200")) {
                            JSONArray array = object.getJSONArray("data");
                            List<MainAdvertisingList> list = JSON.parseArray(
                                    array.toJSONString(), MainAdvertisingList.class);
                            // The response is applied only when it has exactly three entries.
                            // Otherwise all three sections keep their previous content.
                            if (list != null && list.size() == 3) {
                                for (int i = 0; i < list.size(); i++) {
                                    MainAdvertisingList dataBean = list.get(i);
                                    // A missing GoodsList becomes an empty list, so each adapter
                                    // always receives a non-null list.
                                    if (dataBean.GoodsList == null) {
                                        dataBean.GoodsList = new ArrayList<>();
                                    }
                                    // Position decides the section: index 0 is recommend, 1 is hot
                                    // and 2 is new. The adapter modes 1, 2 and 3 follow the same
                                    // order.
                                    switch (i) {
                                        case 0:
                                            ImageLoader.getInstance()
                                                    .displayImage(
                                                            API.IP
                                                                    + dataBean.ImageSrc,
                                                            iv_recommend_goods);
                                            gv_recommend_goods
                                                    .setAdapter(new RecommendHotNewGoodsAdapter(
                                                            context,
                                                            dataBean.GoodsList,
                                                            1));
                                            break;
                                        case 1:
                                            ImageLoader.getInstance()
                                                    .displayImage(
                                                            API.IP
                                                                    + dataBean.ImageSrc,
                                                            iv_hot_goods);
                                            gv_hot_goods
                                                    .setAdapter(new RecommendHotNewGoodsAdapter(
                                                            context,
                                                            dataBean.GoodsList,
                                                            2));
                                            break;
                                        case 2:
                                            ImageLoader.getInstance()
                                                    .displayImage(
                                                            API.IP
                                                                    + dataBean.ImageSrc,
                                                            iv_new_goods);
                                            gv_new_goods
                                                    .setAdapter(new RecommendHotNewGoodsAdapter(
                                                            context,
                                                            dataBean.GoodsList,
                                                            3));
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("推荐,热门,新品商品列表", volleyError.toString());
            }
        }));
    }

    @Override
    public void onResume() {
        // The cart count is fetched on every resume, so returning from the cart or from login
        // updates the badge.
        super.onResume();
        getCartCount();
    }

    /**
     * 获取购物车总件数
     */
    private void getCartCount() {
        // The badge is hidden before the request. A failed call, a non-200 code, an empty array or
        // a count of zero all leave it hidden.
        tv_cart_count.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<String, String>();
        // The token is the AES-encoded user id, sent alongside the plain user id.
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        ZmNetUtils.request(new ZmStringRequest(API.shopcart_getcount, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        AtyUtils.i("购物车件数", s);
                        JSONObject object = JSON.parseObject(s);
                        if (TextUtils.equals(object.getString("code"), "200")) {
                            JSONArray array = object.getJSONArray("data");
                            if (array != null && array.size() > 0) {
                                // The count is the first element of the data array.
                                int count = array.getIntValue(0);
                                if (count > 0) {
                                    tv_cart_count.setText(count + "");
                                    tv_cart_count
                                            .setBackgroundResource(R.drawable.white_unread_dot1);
                                    // Counts from 1 to 9 use the small dot background. Ten and
                                    // above switch to the wider one, and anything above 99 shows
                                    // "99+". For example, 5 shows "5" on dot1, and 150 shows "99+"
                                    // on dot2.
                                    if (count > 9) {
                                        tv_cart_count
                                                .setBackgroundResource(R.drawable.white_unread_dot2);
                                        if (count > 99) {
                                            tv_cart_count.setText("99+");
                                        }
                                    }
                                    tv_cart_count.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("购物车件数", volleyError.toString());
            }
        }));
    }

    /**
     * The countdown is driven by message what 0, with each handled message queuing the next one a
     * second later. Only dataNow being null breaks the chain.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Removing any other queued 0 before rescheduling leaves at most one tick pending,
                // even if one was also sent from a check listener.
                mHandler.removeMessages(0);
                // Every session is counted down, not only the visible one, and each is floored at
                // zero. Switching sessions therefore shows time that already elapsed while another
                // session was on screen.
                for (int i = 0; i < grabGoodsList.size(); i++) {
                    GrabGoodsList bean = grabGoodsList.get(i);
                    if (bean.SurplusSecond > 0) {
                        bean.SurplusSecond -= 1;
                    } else {
                        bean.SurplusSecond = 0;
                    }
                }
                if (dataNow != null) {
                    tv_grab_time.setText(dataNow.getStatusStr());
                    // SurplusSecond is in seconds and the countdown view takes milliseconds. For
                    // example, 90 seconds becomes 90000.
                    mTuanCountDownView.setTime(dataNow.SurplusSecond * 1000);
                    // The next tick is queued before the refetch check. getGrabGoodsList, when
                    // called below, removes that same message at once, so the countdown stops
                    // until the new data re-checks a session.
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    // 倒计时归零且状态不为3时,重新获取抢购数据
                    if (dataNow.QianggouStatus != 3
                            && dataNow.SurplusSecond == 0) {
                        // At zero, a session whose status is not 3 triggers a fresh flash-sale
                        // fetch, which rebuilds the buttons and restarts the tick.
                        getGrabGoodsList();
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending tick and the other messages and callbacks on this handler, so the
        // countdown loop ends with the fragment.
        mHandler.removeCallbacksAndMessages(null);
    }

}
