/*
 * Builds the shop home screen. It loads a banner carousel, VIP tiles, flash-sale time periods with
 * their goods, category tabs, a paged goods grid with pull-to-refresh, a recommended row, a notice
 * marquee and a cart-count badge. Every section has its own request in initData, and those
 * requests finish in any order and fill only their own views. The grid shares pageindex,
 * categoryId and list between the tab listener, the pull handlers and getData. The period list and
 * dataNow are shared by the period click, the fetch and a one-second Handler countdown that
 * reloads when the selected period reaches zero. Adding to cart chains getGoodsinfo, a spec
 * dialog, a warehouse dialog and addCart, then refreshes the badge.
 */
package cn.melvirio.haidaisi.fragment;

import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultListener;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.OpenVipDetailsActivity;
import cn.melvirio.haidaisi.activity.OpenVipListActivity;
import cn.melvirio.haidaisi.activity.SearchActivity;
import cn.melvirio.haidaisi.activity.ShoppingCartActivity;
import cn.melvirio.haidaisi.adapter.GrabGoodsAdapter;
import cn.melvirio.haidaisi.adapter.GrabGoodsListAdapter;
import cn.melvirio.haidaisi.adapter.GrabGoodsListAdapterCopy;
import cn.melvirio.haidaisi.adapter.SimpleTextAdapter;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseFragment;
import cn.melvirio.haidaisi.bean.BannerBwan;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.bean.GongGaoBean;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.bean.GoodsStandardType;
import cn.melvirio.haidaisi.bean.GoodsWareHouse;
import cn.melvirio.haidaisi.bean.GrabGoodsList;
import cn.melvirio.haidaisi.bean.MainAdvertisingList;
import cn.melvirio.haidaisi.bean.OpenVipList;
import cn.melvirio.haidaisi.dialog.GoodsPlaceDialog;
import cn.melvirio.haidaisi.dialog.GoodsStandardDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.view.SuperImageView;
import cn.melvirio.haidaisi.weight.HomeRollViewPager;
import cn.melvirio.haidaisi.weight.NoScrollGridView;
import cn.melvirio.haidaisi.weight.slidingtab.OnTabSelectListener;
import cn.melvirio.haidaisi.weight.slidingtab.SlidingTabLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xj.marqueeview.MarqueeView;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.VideoEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment also serves as the click listener for the cart, search and VIP views wired in
 * initViews and initData.
 */
public class MainShopFragmentCopy extends HdBaseFragment implements View.OnClickListener {
    private HomeRollViewPager mRollViewPager;       //轮播图
    private LinearLayout mLinearLayout;             //轮播图的小圆点布局

    private RecyclerView ll_tuijian;                     //推荐
    private TextView tv_cart_count;                 //购物车数量
    private RelativeLayout rl_search1;
    private NoScrollGridView ll_gridview;
    private MarqueeView tv_marquee;                   //轮播文字
    private ImageView iv_vip_00, iv_vip_01, iv_vip_02, iv_vip_03, iv_vip_04;
    private RecyclerView rc_grab_goods;             //抢购时间段
    private RecyclerView lv_grab_goods;             //抢购商品列表
    private GrabGoodsAdapter grabGoodsAdapter;
    private GrabGoodsListAdapterCopy grabAdater;
    private SlidingTabLayout indicator;
    private ViewPager pager;
    private LinearLayout ll_layout;
    private PullToRefreshScrollView mPullToRefreshScrollView;

    /**
     * A 1-based page number sent with the goods grid request. refreshdata sets it to 1, loadmore
     * raises it before requesting, and a failed later page steps it back.
     */
    private int pageindex = 1;
    /**
     * Backing list for the grid adapter, which wraps it directly. getData clears it only when page
     * 1 arrives and appends later pages, so grid positions match list indexes for the detail
     * click.
     */
    private List<GoodsList> list = new ArrayList<>();


    /**
     * Ids for the tiles iv_vip_01 to iv_vip_04, filled by getGoodsVipList. They are null until
     * that response arrives, so a tap before then puts a null id extra in the intent.
     */
    private String id1,id2,id3,id4;
    /**
     * Replaced wholesale by each getGrabGoodsList response. The period click listener and the
     * countdown handler both read it, and both are reached only after a response has set it.
     */
    private List<GrabGoodsList> grabGoodsList;    //抢购时间段列表
    private GrabGoodsListAdapter adapter;

    /**
     * The selected period whose goods fill lv_grab_goods. When its SurplusSecond reaches zero, the
     * countdown reloads the period list.
     */
    private GrabGoodsList dataNow;          //当前时间对应的数据

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        // Inflates with a null parent, so the root's layout parameters are not resolved against
        // container.
        return View.inflate(context, R.layout.fragment_main_shop, null);
    }

    @Override
    public void initViews(View view) {
        // This registration pairs with the unregister in onDestroy, and between the two
        // onEventMainThread receives VideoEvents.
        EventBus.getDefault().register(this);
        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.mPullToRefreshScrollView);
        ll_gridview = (NoScrollGridView) view.findViewById(R.id.ll_gridview);
        tv_marquee = (MarqueeView) view.findViewById(R.id.tv_marquee);
        mRollViewPager = (HomeRollViewPager) view.findViewById(R.id.mRollViewPager);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.mLinearLayout);
        ll_tuijian = (RecyclerView) view.findViewById(R.id.ll_tuijian);
        tv_cart_count = (TextView) view.findViewById(R.id.tv_cart_count);
        rl_search1 = (RelativeLayout) view.findViewById(R.id.rl_search1);
        iv_vip_00 = (ImageView) view.findViewById(R.id.iv_vip_00);
        iv_vip_01 = (ImageView) view.findViewById(R.id.iv_vip_01);
        iv_vip_02 = (ImageView) view.findViewById(R.id.iv_vip_02);
        iv_vip_03 = (ImageView) view.findViewById(R.id.iv_vip_03);
        iv_vip_04 = (ImageView) view.findViewById(R.id.iv_vip_04);
        rc_grab_goods = (RecyclerView) view.findViewById(R.id.rc_grab_goods);
        lv_grab_goods = (RecyclerView) view.findViewById(R.id.lv_grab_goods);

        indicator = (SlidingTabLayout) view.findViewById(R.id.indicator);
        pager = (ViewPager) view.findViewById(R.id.pager);


        ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);

        // The cart container and its icon share one onClick branch.
        view.findViewById(R.id.rl_cart_count).setOnClickListener(this);
        view.findViewById(R.id.iv_cart_count).setOnClickListener(this);
    }

    @Override
    public void initData() {

        // There are three separate horizontal managers, one per RecyclerView, because a
        // RecyclerView layout manager can be attached to only one view at a time.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ll_tuijian.setLayoutManager(manager);

        LinearLayoutManager manager1 = new LinearLayoutManager(context);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rc_grab_goods.setLayoutManager(manager1);

        LinearLayoutManager manager2 = new LinearLayoutManager(context);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        lv_grab_goods.setLayoutManager(manager2);




        // Both flash-sale adapters start with empty lists. getGrabGoodsList and the period click
        // fill them later through setNewData.
        grabGoodsAdapter = new GrabGoodsAdapter(R.layout.item_grab_time, new ArrayList<GrabGoodsList>());
        rc_grab_goods.setAdapter(grabGoodsAdapter);

        grabAdater = new GrabGoodsListAdapterCopy(R.layout.item_grab_goods_list, new ArrayList<GoodsList>(), 1);
        lv_grab_goods.setAdapter(grabAdater);



        // A period tap clears isCheke on every entry and then sets it on the tapped one, so
        // exactly one period is highlighted. It then shows that period's goods.
        grabGoodsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                //更改每个数据的显示状态
                dataNow = grabGoodsList.get(position);
                for (int i=0; i< grabGoodsList.size(); i++){
                    grabGoodsList.get(i).isCheke = false;
                }
                grabGoodsList.get(position).isCheke = true;
                grabGoodsAdapter.notifyDataSetChanged();
                grabAdater.setNewData(dataNow.GoodsList);
                //重新添加计时器
                if (mHandler != null && !mHandler.hasMessages(0)){
                    mHandler.sendEmptyMessage(0);
                }
            }
        });

        grabAdater.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the adapter's own data, which is the selected period's
                // GoodsList after setNewData.
                final GoodsList data = (GoodsList)adapter.getData().get(position);
                switch (view.getId()){
                    case R.id.add_cart:         //加入购物车
                        // Guests go to the login screen. A logged-in user gets getGoodsinfo in
                        // both branches of the upline check, and that starts the spec, warehouse
                        // and add-to-cart chain.
                        if (AppUtils.islogin()) {
                            int uplineid = (int) SpUtils.getData(context, "USER_UPLineID", 0);
                            if (uplineid > 0) {
                                getGoodsinfo(data.ID);
                            } else {
                                getGoodsinfo(data.ID);
                            }
                        } else {
                            // 游客
                            AppUtils.startActivity(context, LoginActivity.class);
                        }
                        break;
                    case R.id.ll_thaer: //商品详情
                        // Opens the goods detail with isGrab set to 1, the same extras the
                        // recommended row sends.
                        startActivity(new Intent(context, GoodsDetailsActivity.class)
                                .putExtra("isGrab",1)
                                .putExtra("goodsId",data.ID));
                        break;
                }
            }
        });
        indicator.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions line up with categoryList, including the all-categories entry at
                // index 0 whose id is "0". A non-empty id reloads the grid from page 1 for that
                // category.
                categoryId=categoryList.get(position).ID;
                if (!TextUtils.isEmpty(categoryId)){
                    //加载新数据
                    refreshdata();
                }
            }

            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabselect(int position, ImageView imageView) {

            }
        });

        // BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
        // Every getData callback calls onRefreshComplete so the indicator ends on success, filter
        // error or failure.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadmore();
            }

        });

        // The adapter reads list directly, so notifyDataSetChanged after changing list is enough
        // to redraw the grid.
        adapter = new GrabGoodsListAdapter(context, list, R.layout.item_grid_goods_list, 2);
        ll_gridview.setAdapter(adapter);
        ll_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid taps open GoodsDetailActivity, a different screen from the
                // GoodsDetailsActivity used by the flash-sale and recommended items.
                startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", list.get(position).ID));
            }
        });



        // All of these requests start together and complete independently. Only getData opens the
        // progress dialog, but several other responses also call dismissDialog, so whichever
        // finishes first may close it.
        getBanner();        //获取轮播图数据
        getBanner(1);       //获取购买vip广告图
        getGoodsVipList();    //获取VIP等级
        getGrabGoodsList();
        getCategoryList(); //分类列表

        getData();                  //加载产品数据
        getGoodsList();
        // Makes ll_layout focusable even in touch mode and requests focus for it, so it holds
        // focus when the screen first shows.
        ll_layout.setFocusable(true);
        ll_layout.setFocusableInTouchMode(true);
        ll_layout.requestFocus();

        rl_search1.setOnClickListener(this);
        iv_vip_00.setOnClickListener(this);
        iv_vip_01.setOnClickListener(this);
        iv_vip_02.setOnClickListener(this);
        iv_vip_03.setOnClickListener(this);
        iv_vip_04.setOnClickListener(this);
        Getnotice_list();//公告


    }

    protected void loadmore() {
        // The page advances before the request, and onError undoes it. For example, at page 2 a
        // pull-up asks for page 3, and an error puts pageindex back to 2 so the next pull-up asks
        // for 3 again.
        pageindex++;
        getData();
    }

    protected void refreshdata() {
        // Going back to 1 makes onSuccess clear the list before adding the first page, and
        // categoryId keeps whichever tab is selected.
        pageindex = 1;
        getData();
    }

    /**
     * Fetches one goods record for the current user and decides from QianggouStatus what happens.
     * A value of 1 shows a not-started toast, 3 shows an ended toast, and any other value opens
     * the spec dialog.
     */
    private void getGoodsinfo(String goodsid) {
        final Map<String, String> map = new HashMap<>();
        map.put("goodsid", goodsid);
        map.put("userid", MyApplication.mID);
        ZmNetUtils.request(new ZmStringRequest(API.daigougoods_getinfo, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("商品详情", response);
                JSONObject js = JSON.parseObject(response);
                if (js.getIntValue("code") == 200) {
                    // Only the first element of the data array is parsed. A code other than 200
                    // ends here with no message.
                    GoodsInfoBeans mDataBeans = JSON.parseObject(js.getJSONArray("data").getJSONObject(0).toJSONString(), GoodsInfoBeans.class);
                    if (mDataBeans != null) {
                        if (mDataBeans.QianggouStatus == 1) {
                            AtyUtils.showShort(context, "活动未开始", false);
                        } else if (mDataBeans.QianggouStatus == 3) {
                            AtyUtils.showShort(context, "活动已结束", false);
                        } else {
                            showGoodsStandardDialog(mDataBeans);
                        }
                    } else {
                        // A null record still reaches showGoodsStandardDialog, which returns at
                        // once when given null.
                        showGoodsStandardDialog(mDataBeans);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                AtyUtils.i("商品详情", arg0.toString());
                AtyUtils.showShort(context, "获取商品信息失败，请稍后再试！", false);
            }
        }));
    }

    private void showGoodsStandardDialog(final GoodsInfoBeans goodsInfoBean) {
        // With no spec types there is nothing to choose, so no dialog opens and the add-to-cart
        // chain stops here.
        if (goodsInfoBean == null || goodsInfoBean.SpecTypeList == null || goodsInfoBean.SpecTypeList.size() <= 0) {
            return;
        }
        new GoodsStandardDialog(context, new OnCallbackListener() {
            @Override
            public void onCallback(int position, Object... objs) {
                // The dialog passes the chosen count in objs[0] and the spec in objs[1]. The cast
                // to long unboxes a Long, so any other boxed type would throw ClassCastException.
                long GoodsCount = (long) objs[0];
                GoodsStandardType data = (GoodsStandardType) objs[1];
                getGoodsWareHouse(GoodsCount, data, goodsInfoBean);
            }
        }).showGoodsStandardDialog(0, goodsInfoBean);
    }


    private void getGoodsWareHouse(final long GoodsCount, final GoodsStandardType standardType, final GoodsInfoBeans goodsInfoBean) {
        // The warehouse entries are copied into a new list before being handed to the place
        // dialog. An empty list ends the chain without a dialog.
        List<GoodsWareHouse> goodsWareHouseList = new ArrayList<>();
        goodsWareHouseList.addAll(goodsInfoBean.WareHouseList);
        if (goodsWareHouseList.size() <= 0) {
            return;
        }
        new GoodsPlaceDialog(context, new OnCallbackListener() {
            @Override
            public void onCallback(int position, Object... objs) {
                GoodsWareHouse wareHouse = (GoodsWareHouse) objs[0];
                // Final step: the goods id, the chosen spec id, the chosen warehouse id and the
                // count go to addCart.
                addCart(goodsInfoBean.ID, standardType.ID, wareHouse.ID, GoodsCount);
            }
        }).showGoodsPlaceDialog(goodsInfoBean, goodsWareHouseList);
    }


    /**
     * 添加到购物车
     *
     * @param goodsid
     * @param goodsspectypeid
     * @param warehouseid
     * @param nums
     */
    private void addCart(String goodsid, String goodsspectypeid, String warehouseid, long nums) {
        Map<String, String> params = new HashMap<>();
        // token is the user id run through AESUtils.encode, and it is sent along with the plain
        // userid.
        params.put("token", AESUtils.encode(MyApplication.mID));
        params.put("userid", MyApplication.mID);
        params.put("goodsid", goodsid);
        params.put("goodsspectypeid", goodsspectypeid);
        params.put("warehouseid", warehouseid);
        params.put("nums", nums + "");
        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        AtyUtils.i("加入购物车", logParams.toString());
        ZmNetUtils.request(new ZmStringRequest(API.shopcart_add, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AtyUtils.i("tian", s);
                Bean data = JSON.parseObject(s, Bean.class);
                // The server message is shown whenever the body parses, success or not. Only code
                // 200 triggers a badge refresh through getCartCount.
                if (data != null) {
                    AtyUtils.showShort(context, data.message, false);
                    if (data.code == 200) {
                        // 查询购物车数量
                        getCartCount();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("加入购物车", volleyError.toString());
                AtyUtils.showShort(context, "加入购物车失败，请稍后再试！", false);
            }
        }));
    }

    private void getBanner() {
        final Map<String, String> map = new HashMap<>();
        map.put("type",3+"");
        ZmNetUtils.request(new ZmStringRequest(API.poster_list, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AtyUtils.i("获取轮播图数据", s);
                JSONObject obj = JSON.parseObject(s);
                // The response must carry a code field, because equals is called on it. Banners
                // are built only from a non-empty list, so an empty list leaves the carousel as it
                // was.
                if (obj.getString("code").equals("200")) {
                    JSONArray array = obj.getJSONArray("data");
                    List<BannerBwan> banners = JSON.parseArray(array.toJSONString(), BannerBwan.class);
                    if (banners.size() > 0) {
                        initBannerList(banners);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }
    //获取抢购数据
    private void getGrabGoodsList() {

        Log.i("tian","数据老了");
        HashMap<String,String> params = new HashMap<>();

        ZmNetUtils.request(new ZmStringRequest(API.qianggou_getlist, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // This response also calls dismissDialog, so it can close the progress dialog that
                // getData opened.
                dismissDialog();
                AtyUtils.i("抢购商品列表",response);
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("code").equals("200")){
                    JSONArray array = obj.getJSONArray("data");
                    // The whole period list is replaced. The first period is selected by default
                    // and its goods are shown, and the countdown starts only if no tick is already
                    // queued.
                    grabGoodsList = JSON.parseArray(array.toJSONString(),GrabGoodsList.class);

                    if (grabGoodsList.size()>0){
                        grabGoodsList.get(0).isCheke = true;
                        dataNow = grabGoodsList.get(0);
                        grabAdater.setNewData(dataNow.GoodsList);
                        grabGoodsAdapter.setNewData(grabGoodsList);

                        //获取数据成功后添加倒计时
                        if (mHandler != null && !mHandler.hasMessages(0)){
                            mHandler.sendEmptyMessage(0);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("抢购商品列表",volleyError.toString());
            }
        }));
    }

    //获取广告图数据
    private void getBanner(int type) {
        HashMap<String,String> params = new HashMap<>();
        String url = null;

        // The type picks the endpoint: 1 for the VIP banner and 2 for the flash-sale banner.
        switch (type){
            case 1: //购买VIP等级广告图
                url = API.get_openvip_banner;
                break;
            case 2: //抢购商品广告图
                url = API.get_qianggou_banner;
                break;
        }

        ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AtyUtils.i("获取广告图数据",response);
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("code").equals("200")){
                    JSONArray array = obj.getJSONArray("data");
                    List<String> datas = JSON.parseArray(array.toJSONString(),String.class);

                    if (datas.size()>0){
                        // Only the first returned path is used, prefixed with API.IP. Type 1 draws
                        // it into iv_vip_00, the tile that opens the VIP list.
                        String imageurl = API.IP + datas.get(0);
                        switch (type){
                            case 1:
                                ImageLoader.getInstance().displayImage(imageurl,iv_vip_00);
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
     * 初始化轮播图
     *
     * @param list
     */
    private void initBannerList(List<BannerBwan> list) {
        //将图片装载到数组中
        List<ImageView> mImageViewArray = new ArrayList<>();
        // Builds one rounded, center-cropped image view per banner and loads its picture from
        // API.IP plus PicUrl.
        for (int i = 0; i < list.size(); i++) {
            String imgUrl = list.get(i).PicUrl;
            // tmpBean is captured per loop pass, so each image's click uses its own banner record.
            final BannerBwan tmpBean = list.get(i);
            SuperImageView view = new SuperImageView(context);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setShapeType(2);
            view.setRadius(25);
            ImageLoader.getInstance().displayImage(API.IP + imgUrl, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banner taps require login. When logged in, an empty PosterCon does nothing,
                    // PosterType "1" opens a news detail and "2" opens a goods detail, each with
                    // PosterCon as the id, and "3" does nothing.
                    if (isLogin()) {
                        if (TextUtils.isEmpty(tmpBean.PosterCon)) {
                            return;
                        }
                        if (tmpBean.PosterType.equals("1")) {
                            startActivity(new Intent(context, NewsDetailActivity.class).putExtra("newsId",
                                    tmpBean.PosterCon));
                        } else if (tmpBean.PosterType.equals("2")) {
                            startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId",
                                    tmpBean.PosterCon));
                        } else if (tmpBean.PosterType.equals("3")) {

                        }
                    } else {
                        toLoginActivity();
                    }
                }
            });
            mImageViewArray.add(view);
        }

        // The pager and its dots are set up only when at least one image was built, and the number
        // of dots equals the number of images.
        if (mImageViewArray.size() > 0) {
            //设置适配器
            ZmImageAdapter mAdapter = new ZmImageAdapter(mImageViewArray);
            mRollViewPager.setMyAdapter(mAdapter);
            mRollViewPager.initPointList(mImageViewArray.size(), mLinearLayout);
        }

    }

    /**
     * VIP等级
     */
    private void getGoodsVipList() {
        // Requests the first page with a page size of four, one entry per tile from iv_vip_01 to
        // iv_vip_04.
        Map<String, String> map = new HashMap();
        map.put("pageindex", "1");
        map.put("pagesize", "4");
        ZmNetUtils.request(new ZmStringRequest(API.vip_getgoodslist, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                AtyUtils.i("Vip等级", result);
                JSONObject obj = JSON.parseObject(result);
                if (TextUtils.equals(obj.getString("code"), "200")) {
                    JSONArray array = obj.getJSONArray("data");
                    if (array != null && array.size() > 0) {
                        List<OpenVipList> vipDatas = JSON.parseArray(array.toJSONString(), OpenVipList.class);
                        // The cases fall through, so a list of size n fills tiles n down to 1. For
                        // example, size 3 sets id3, id2 and id1 and their images, leaving id4 and
                        // iv_vip_04 untouched. A size above 4 matches no case.
                        switch (vipDatas.size()) {
                            case 4:
                                id4=vipDatas.get(3).ID;
                                ImageLoader.getInstance().displayImage(API.IP+vipDatas.get(3).Pic,iv_vip_04);
                            case 3:
                                id3=vipDatas.get(2).ID;
                                ImageLoader.getInstance().displayImage(API.IP+vipDatas.get(2).Pic,iv_vip_03);
                            case 2:
                                id2=vipDatas.get(1).ID;
                                ImageLoader.getInstance().displayImage(API.IP+vipDatas.get(1).Pic,iv_vip_02);
                            case 1:
                                id1=vipDatas.get(0).ID;
                                ImageLoader.getInstance().displayImage(API.IP+vipDatas.get(0).Pic,iv_vip_01);
                                break;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                AtyUtils.i("Vip等级", arg0.toString());
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is re-queried on every resume as well as after a successful add or a matching
        // VideoEvents.
        getCartCount();
    }

    /**
     * @Description: 获取购物车件数
     */
    private void getCartCount() {
        // The badge is hidden first and shown only when a positive count arrives, so an error,
        // empty data or a zero count leaves it hidden.
        tv_cart_count.setVisibility(View.GONE);
        Map<String, String> map = new HashMap<>();
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        ZmNetUtils.request(new ZmStringRequest(API.shopcart_getcount, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                AtyUtils.i("购物车件数", result);
                JSONObject obj = JSON.parseObject(result);
                if (TextUtils.equals(obj.getString("code"), "200")) {
                    JSONArray array = obj.getJSONArray("data");
                    if (array != null && array.size() > 0) {
                        // The count is the first element of data. For example, 7 shows "7" on
                        // dot1, 42 shows "42" on dot2, and 150 shows "99+" on dot2, because the
                        // text is replaced only above 99 after the background switch above 9.
                        int count = array.getIntValue(0);
                        if (count > 0) {
                            tv_cart_count.setText(count + "");
                            tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot1);
                            if (count > 9) {
                                tv_cart_count.setBackgroundResource(R.drawable.white_unread_dot2);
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
            public void onErrorResponse(VolleyError arg0) {
                AtyUtils.i("购物车件数", arg0.toString());
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_cart_count:
            case R.id.iv_cart_count:    //购物车
                // The cart needs a login, and a guest is sent to the login screen instead.
                if (AppUtils.islogin()) {
                    startActivity(new Intent(context, ShoppingCartActivity.class));
                } else {
                    AppUtils.startActivity(context, LoginActivity.class);
                }
                break;
            case R.id.rl_search1:
                startActivity(new Intent(context, SearchActivity.class).putExtra("searchType", 1));
                break;

            // iv_vip_00 holds the type-1 banner image and opens the full VIP list. Tiles 01 to 04
            // open details for the ids set by getGoodsVipList.
            case R.id.iv_vip_00:        //打开vip页面
                startActivity(new Intent(context, OpenVipListActivity.class));
                break;

            case R.id.iv_vip_01:
                startActivity(new Intent(context, OpenVipDetailsActivity.class).putExtra("id", id1));
                break;
            case R.id.iv_vip_02:
                startActivity(new Intent(context, OpenVipDetailsActivity.class).putExtra("id", id2));
                break;
            case R.id.iv_vip_03:
                startActivity(new Intent(context, OpenVipDetailsActivity.class).putExtra("id", id3));
                break;
            case R.id.iv_vip_04:
                startActivity(new Intent(context, OpenVipDetailsActivity.class).putExtra("id", id4));
                break;
        }
    }


    /**
     * The category id sent by getData. Its start value "0" equals the id of the all-categories
     * entry, so the first load and tab 0 request the same goods.
     */
    private String categoryId="0";
    /**
     * Source for the tabs. getCategoryList puts the all-categories entry first and appends the
     * server list, and tab positions index into this list.
     */
    private List<CategoryBean> categoryList = new ArrayList<>();
    /**
     * Gives the pager one page per category so the sliding tab layout has a page for each tab.
     * Pages carry no content, and tab names are passed separately to setViewPager, which is why
     * getPageTitle returns an empty string.
     */
    class MyViewPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return categoryList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new TextView serves as the page key, and isViewFromObject matches it by identity.
            return new TextView(context);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    /**
     * 获取分类列表
     */
    private void getCategoryList() {
        HashMap<String,String> params = new HashMap<>();

        ZmNetUtils.request(new ZmStringRequest(API.categorylist_index, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                AtyUtils.i("产品分类列表",response);
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("code").equals("200")){
                    JSONArray array = obj.getJSONArray("data");
                    List<CategoryBean> datas = JSON.parseArray(array.toJSONString(),CategoryBean.class);

                    //获取数据成功后添加tab条
                    indicator.setVisibility(View.VISIBLE);
                    // The all-categories entry goes first and the server categories follow. The
                    // names list is built in the same order, so tab i matches categoryList.get(i).
                    categoryList.add(0, new CategoryBean("0", "全部分类"));
                    categoryList.addAll(datas);
                    List<String> list = new ArrayList<>();
                    for (int i = 0; i < categoryList.size(); i++) {
                        list.add(categoryList.get(i).Name);
                    }
                    MyViewPageAdapter adapter = new MyViewPageAdapter();
                    pager.setAdapter(adapter);
                    indicator.setViewPager(pager, list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("产品分类列表",volleyError.toString());
            }
        }));
    }

    private void getData() {
        // Keywords are empty, both sorts and the brand are "0", and the page size is 10. Only
        // pageindex and categoryId change between calls.
        Map<String, String> prames = new HashMap();
        prames.put("keywords", "");
        prames.put("sort1", "0");
        prames.put("sort2", "0");
        prames.put("pageindex", pageindex + "");
        prames.put("pagesize", "10");
        prames.put("categoryid", categoryId);
        prames.put("brandid", "0");
        // Each of the three callbacks below dismisses the dialog opened here.
        ShowDialog("");
        NetUtils.request(API.daigougoods_getlist, prames, GoodsList.class, MyApplication.resultFilter, new ResultListener<GoodsList>() {
            @Override
            public void onFilterError(String volleyError) {
                dismissDialog();
                mPullToRefreshScrollView.onRefreshComplete();
            }
            @Override
            public void onSuccess(List<GoodsList> result) {
                dismissDialog();
                mPullToRefreshScrollView.onRefreshComplete();
                // Page 1 replaces the list, and later pages are appended to it.
                if (pageindex == 1) {
                    list.clear();
                }
                list.addAll(result);
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(VolleyError volleyError) {
                dismissDialog();
                mPullToRefreshScrollView.onRefreshComplete();
                // Only pages after the first are stepped back, so pageindex never drops below 1.
                if (pageindex > 1) {
                    pageindex--;
                }
                // A failure with a network response shows its HTTP status code. A failure without
                // one, such as a connection error, shows a generic connection message.
                if (volleyError != null && volleyError.networkResponse != null) {
                    ToastUtils.showToast(context, "服务器处理错误，提示码：" + volleyError.networkResponse.statusCode);
                } else {
                    ToastUtils.showToast(context, "服务器连接出错！");
                }
            }
        });
    }

    /**
     * 获取推荐，热门，新品商品列表
     */
    private void getGoodsList() {
        HashMap<String,String> params = new HashMap<>();

        ZmNetUtils.request(new ZmStringRequest(API.daigougoods_get_advertisinglist, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                AtyUtils.i("推荐,热门,新品商品列表",response);
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("code").equals("200")){
                    JSONArray array = obj.getJSONArray("data");
                    List<MainAdvertisingList> datas = JSON.parseArray(array.toJSONString(),MainAdvertisingList.class);

                    // The data is used only when exactly three groups arrive. A null GoodsList
                    // becomes an empty list, and only group 0, the recommended one, gets an
                    // adapter on ll_tuijian.
                    if (datas!=null && datas.size()==3){
                        for (int i=0;i<datas.size(); i++){
                            MainAdvertisingList data = datas.get(i);
                            if (data.GoodsList==null){
                                data.GoodsList=new ArrayList<>();
                            }
                            if (i==0){
                                //推荐
                                Tuijian adapter = new Tuijian(R.layout.layout_inmagerview, data.GoodsList);
                                ll_tuijian.setAdapter(adapter);
                            }
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("推荐,热门,新品商品列表",volleyError.toString());
            }
        }));
    }

    /**
     * Countdown driver bound to the thread that creates the fragment. Each tick lowers every
     * period's SurplusSecond by one and never goes below 0.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){

                // Dropping any queued tick first leaves at most one pending message, whichever
                // path sent this one.
                mHandler.removeMessages(0);

                //时间倒数
                for (int i=0; i< grabGoodsList.size(); i++){
                    GrabGoodsList data = grabGoodsList.get(i);
                    if (data.SurplusSecond>0){
                        data.SurplusSecond = data.SurplusSecond-1;
                    } else {
                        data.SurplusSecond=0;
                    }
                }

                if (dataNow!=null){
                    // Rescheduling depends only on dataNow being set, so once a period is selected
                    // the tick repeats every second until onDestroy clears the queue.
                    mHandler.sendEmptyMessageDelayed(0,1000);

                    // When the selected period's status is not 3 and its seconds reach 0, the list
                    // is reloaded for the next period. For example, 1 second becomes 0 on this
                    // tick and the reload starts at once, and while it stays 0 each later tick
                    // requests again until a response resets dataNow.
                    if (dataNow.QianggouStatus != 3){
                        if (dataNow.SurplusSecond ==0){
                            //下一场
                            getGrabGoodsList();
                        }
                    }
                }
            }
        }
    };


    /**
     * 推荐商品适配器
     */
    public class Tuijian extends BaseQuickAdapter<GoodsList, BaseViewHolder> {
        public Tuijian(int layoutResId, @Nullable List<GoodsList> data) {
            super(layoutResId, data);
        }
        @Override
        protected void convert(BaseViewHolder helper, GoodsList item) {
            // Loads the cover with display options built from the logo drawable. The tap listener
            // is set on each bind, so a recycled view opens the goods it now shows.
            final ImageView imageView = helper.getView(R.id.iv_goods_cover);
            ImageLoader.getInstance().displayImage(API.IP + item.Pic, imageView, AtyUtils.getDisplayImageOptions(
                    R.drawable.logo));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext,GoodsDetailsActivity.class).putExtra("isGrab",1).putExtra("goodsId",item.ID));
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all queued messages stops the self-rescheduling countdown, and unregistering
        // ends the event delivery that began in initViews.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /// 公告列表
    public void Getnotice_list() {
        Map<String, String> params = new HashMap<>();
        // Fetches the notices for group "1" and shows them in the marquee through
        // SimpleTextAdapter.
        params.put("group", "1");

        ZmNetUtils.request(new ZmStringRequest(API.get_notice_list, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                AtyUtils.i("推荐,热门,新品商品列表", response);
                JSONObject obj = JSON.parseObject(response);
                if (obj.getString("code").equals("200")) {
                    JSONArray array = obj.getJSONArray("data");
                    List<GongGaoBean> datas = JSON.parseArray(array.toJSONString(), GongGaoBean.class);
                    SimpleTextAdapter simpleTextAdapter = new SimpleTextAdapter(context, datas);
                    tv_marquee.setAdapter(simpleTextAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("推荐,热门,新品商品列表", volleyError.toString());
            }
        }));
    }

    /**
     * EventBus calls this on the main thread because of its method name. Only events whose type
     * equals this constant refresh the cart badge.
     */
    public void onEventMainThread(VideoEvents event) {
        if (event.type == 399010) {
            getCartCount();
        }
    }


}
