/*
 * Shows one recommended goods category: a category detail request fills the title and picture
 * banner, then a paged goods list for that category is loaded into a grid with pull-to-refresh.
 * initData reads the category id from the intent and calls getAddressDetail, whose success path
 * runs setViewdata. setViewdata stores the returned ID in cateId and only then starts the first
 * goods request through refreshData, so every goods request filters by that ID. Pull-down and
 * pull-up both end in getData; they share pageindex and the list field, and each successful page
 * is appended to list and handed to initGoodsList. The grid adapter is built once and reused, and
 * its collect callback toggles an item's favourite state and reverts it on failure.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GoodsAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.bean.RecommendGoodsDetail;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.BannerEvent;
import cn.melvirio.haidaisi.utils.BannerUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.NoScrollGridView;
import cn.melvirio.haidaisi.weight.RollViewPager1_2;

import com.alibaba.fastjson.JSON;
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

public class RecommendGoodsActivity extends HdBaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_city;
    private TextView title;
    private RollViewPager1_2 vp_roll;
    private LinearLayout ll_points;
    private NoScrollGridView gridView;
    private PullToRefreshScrollView refreshScrollView;
    private ScrollView scrollView;
    /**
     * Page number sent to the server, starting at 1. Pull-up raises it before requesting, and
     * failed requests lower it again but never below 1.
     */
    private int pageindex = 1;
    /**
     * All goods loaded so far across pages. The adapter is built from this same list object, so
     * grid positions index into it.
     */
    private List<GoodsInfoBean> list = new ArrayList<>();
    private GoodsAdapter adapter;
    private String categoryid,grade;
    /**
     * Category ID taken from the detail response and sent as categoryid2. It stays empty until
     * setViewdata runs.
     */
    private String cateId = "";

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_recommend_goods);
    }

    @Override
    public void initViews() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_city = (TextView) findViewById(R.id.tv_city);
        title = (TextView) findViewById(R.id.title);
        vp_roll = (RollViewPager1_2) findViewById(R.id.vp_roll);
        ll_points = (LinearLayout) findViewById(R.id.ll_points);
        gridView = (NoScrollGridView)findViewById(R.id.gridView);
        refreshScrollView = (PullToRefreshScrollView)findViewById(R.id.scrollview);
        // BOTH enables pull-down (reload from page 1) and pull-up (next page), which the listener
        // below routes.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView = refreshScrollView.getRefreshableView();
        scrollView.smoothScrollTo(0, 20);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadMore();
            }
        });
        iv_back.setOnClickListener(this);
    }

    /**
     * Asks for the next page. If that request fails or there is no network, getData undoes the
     * increment so the same page is requested next time; for example, a failed page 3 leaves
     * pageindex at 2.
     */
    protected void loadMore() {
        pageindex++;
        getData();
    }

    /**
     * Restarts paging from page 1 and empties the list. Notifying the adapter first removes the
     * old items from the screen while the new request is in flight.
     */
    protected void refreshData() {
        pageindex = 1;
        list.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * Requests one page of ten goods for cateId with the other filters sent empty. Every outcome
     * calls onRefreshComplete so the pull indicator stops.
     */
    private void getData() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = new HashMap<>();
            map.put("pageindex", pageindex+"");
            map.put("pagesize", "10");
            map.put("categoryid", "");
            map.put("categoryid2", cateId);
            map.put("brandid", "");
            map.put("sort", "");
            map.put("sort2", "");
            map.put("keyword", "");
            map.put("barcode", "");
            map.put("userid", MyApplication.mID);
            ZmNetUtils.request(new ZmStringRequest(API.goodslist, map, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    L.i("获取推荐列表数据", response);
                    refreshScrollView.onRefreshComplete();
                    if (response == null || response.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }
                    JSONObject object = JSON.parseObject(response);
                    String code = object.getString("code");
                    // Code 200 appends this page to the accumulated list. Any other code is
                    // treated as no more data, and the toast depends on whether anything was
                    // loaded before.
                    if (code.equals("200")) {
                        List<GoodsInfoBean> list2 = JSON.parseArray(object.getJSONArray("data").toJSONString(), GoodsInfoBean.class);
                        list.addAll(list2);
                    } else {
                        if (list.size() == 0) {
                            ToastUtils.showToast(mActivity, "暂无数据");
                        } else {
                            ToastUtils.showToast(mActivity, "已加载全部");
                        }
                    }
                    initGoodsList();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    refreshScrollView.onRefreshComplete();
                    dismissDialog();
                    // Roll back the page number so a retry asks for the same page; page 1 is left
                    // as is.
                    if (pageindex > 1) pageindex--;
                }
            }));
        } else {
            refreshScrollView.onRefreshComplete();
            if (pageindex > 1) pageindex--;
        }
    }

    /**
     * Creates the adapter and registers its listeners on the first call only. Later calls just
     * refresh the grid, so the listeners are never registered twice.
     */
    protected void initGoodsList() {
        if(adapter == null){
            adapter = new GoodsAdapter(mActivity,list);
            gridView.setAdapter(adapter);
            adapter.setOnclicklistener(new GoodsAdapter.OnClickListener() {
                @Override
                public void CollectGoods(final GoodsInfoBean bean) {
                    if (!AppUtils.islogin()) {//未登录时先去登录
                        AppUtils.startActivity(mActivity, LoginActivity.class);
                    } else {
                        // Without a network nothing is sent and the favourite state is left
                        // unchanged.
                        if (ZmNetUtils.isNetworkConnect(mActivity)) {
                            ShowDialog("");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("token", AESUtils.encode(MyApplication.mID));
                            map.put("objid", bean.ID);
                            map.put("userid", MyApplication.mID);
                            String url = "";
                            // The flag is flipped before the request so the grid shows the change
                            // at once. The callbacks below flip it back if the server does not
                            // confirm.
                            if(!bean.IsColelct){//没关注

                                url = API.collection_add;
                                bean.IsColelct = true;
                                bean.CollectionState = "1";
                            } else {
                                url = API.collection_cancel;
                                bean.CollectionState = "0";
                                bean.IsColelct = false;
                            }
                            map.put("type", "1");
                            ZmNetUtils.request(new ZmStringRequest(url, map, new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    dismissDialog();
                                    AtyUtils.i("tian", response);
                                    JSONObject reply = JSON.parseObject(response);
                                    // A null reply or any code other than 200 reverts the toggle.
                                    // CollectionState is recomputed from IsColelct so the two
                                    // fields stay in step; for example, true gives "1".
                                    if (reply == null || !"200".equals(reply.getString("code"))) {
                                        bean.IsColelct = !bean.IsColelct;
                                        bean.CollectionState = bean.IsColelct ? "1" : "0";
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dismissDialog();
                                    // A network error reverts the toggle in the same way as a
                                    // rejected reply.
                                    bean.IsColelct = !bean.IsColelct;
                                    bean.CollectionState = bean.IsColelct ? "1" : "0";
                                    adapter.notifyDataSetChanged();
                                }
                            }));
                        }
                    }
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes the shared list, which holds the same items the adapter
                    // shows.
                    startActivity(new Intent(mActivity, GoodsDetailActivity.class)
                            .putExtra("goodsId", list.get(position).ID));
                }
            });
        }else{
            adapter.notifyDataSetChanged();
            adapter.setdata(list);
        }
    }

    @Override
    public void initData() {
        // categoryid is sent as id to the category detail request below.
        categoryid = getIntent().getStringExtra("categoryid");
        grade = getIntent().getStringExtra("grade");
        getAddressDetail();
    }

    /**
     * Loads the category detail and uses the first element of data. Only a 200 response reaches
     * setViewdata and, through it, the first goods page. Errors are ignored, so in that case the
     * list is never requested.
     */
    private void getAddressDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("id", categoryid);
        ZmNetUtils.request(new ZmStringRequest(API.categorylist4_info, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                L.i("获取推荐列表数据", response);
                if (response == null || response.equals("")) {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                    return;
                }
                JSONObject object = JSON.parseObject(response);
                String code = object.getString("code");
                if (code.equals("200")) {
                    RecommendGoodsDetail detail = JSON.parseObject(object.getJSONArray("data").get(0).toString(), RecommendGoodsDetail.class);
                    if (detail != null) {
                        setViewdata(detail);
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
    }

    protected void setViewdata(RecommendGoodsDetail detail) {
        if(detail == null) return;
        // cateId must be set before refreshData below, because getData sends it as categoryid2.
        cateId = detail.ID;
        title.setText(detail.Name);
        String[] pics = detail.Pic;
        ArrayList<String> picList = new ArrayList<>();
        // Copies the picture path array into a list for the banner helper.
        for (String pic : pics) {
            picList.add(pic);
        }
        new BannerUtils<String>(mActivity, new BannerEvent() {
            @Override
            public <T> void disPlayBannerImages(List<T> imagesURL, int index, ImageView view) {
                String imageUrl = (String) imagesURL.get(index);
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                // Each path is prefixed with API.IP, and an empty path leaves the image unset.
                if (!"".equals(imageUrl)) {
                    ImageLoader.getInstance().displayImage(API.IP + imageUrl, view);
                }
            }

            // Tapping a banner picture does nothing.
            @Override
            public <T> void clickPic(List<T> imagesURL, int index, ImageView view) {

            }
        }, picList, vp_roll, ll_points, false);
        // The first goods request, made only once the category ID is known.
        refreshData();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
