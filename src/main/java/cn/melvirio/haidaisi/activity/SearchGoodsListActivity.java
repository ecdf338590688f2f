/*
 * Searches goods by keyword and shows them in a pull-to-refresh grid, page by page. refreshdata
 * restarts at page 1 with an empty list, and loadmore asks for the next page. Both go through
 * getData, which posts the keyword, the page and the two sort values, and appends a "200" reply's
 * items to the shared list the adapter displays. The sort tabs and the "all" button change the
 * sort values and restart from page 1. The adapter's collect callback flips an item's favourite
 * flags at once, sends an add or cancel request, and flips them back if the request fails.
 * initData creates the adapter and then loads the first page.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.GoodsAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGoodsListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_tab1;
    private LinearLayout ll_tab2;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private EditText tv_search;
    private PullToRefreshGridView gridView;
    private ImageView iv_back;
    private TextView tv_feedback;
    private TextView tv_all;
    private ImageView iv_no_data;
    private GoodsAdapter adapter;
    private Drawable arrowDrwable;
    private Drawable downDrawable;
    private Drawable normalDrwable;
    /**
     * Number of the last requested page, starting at 1. When a loadmore request cannot be sent or
     * fails, the page is rolled back, so the next pull asks for the same page again.
     */
    private int pageindex=1;
    /**
     * Every loaded page is appended here. The adapter and the item click handler both read
     * positions from this list.
     */
    private List<GoodsInfoBean> list=new ArrayList<>();
    /**
     * sort and sort2 only record the state of the price and sales tabs between clicks. The values
     * actually sent to the server are sort_price and sort_sales.
     */
    String sort="";
    String sort2="";

    private String content;
    
    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_search_goods_list);
    }

    @Override
    public void initViews() {
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        tv_search = (EditText) findViewById(R.id.et_search);
        gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_feedback = (TextView) findViewById(R.id.tv_feekback);
        tv_all = (TextView) findViewById(R.id.tv_all);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);

        iv_back.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);

        // BOTH lets a pull down reload from page 1 and a pull up fetch the next page.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                refreshdata();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadmore();
            }
        });

        // Bounds must be set before setCompoundDrawables can draw these icons; each is sized to
        // its own minimum width and height.
        downDrawable = getResources().getDrawable(R.drawable.icon_sort_down);
        downDrawable.setBounds(0,0,downDrawable.getMinimumWidth(),downDrawable.getMinimumHeight());
        arrowDrwable = getResources().getDrawable(R.drawable.icon_sort_arrow);
        arrowDrwable.setBounds(0,0,arrowDrwable.getMinimumWidth(),arrowDrwable.getMinimumHeight());
        normalDrwable = getResources().getDrawable(R.drawable.icon_sort_normal);
        normalDrwable.setBounds(0,0,normalDrwable.getMinimumWidth(),normalDrwable.getMinimumHeight());

        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);

        tv_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. The typed text becomes the
                // keyword for this request and all later pages.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content=tv_search.getText().toString();
                    refreshdata();
                    return true;
                }
                return false;
            }
        });
    }
    public void refreshdata(){
        pageindex=1;
        // The list is cleared and the adapter notified before the request, so old results vanish
        // even if the new request fails. adapter stays null until initData creates it.
        list.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        getData();
    }

    protected void loadmore(){
        // The page is incremented before the request, and getData gives it back when no page can
        // be loaded.
        pageindex++;
        getData();
    }

    private String sort_price="";
    private String sort_sales="";
    private void getData() {
        // Without a network the pull indicator must still be stopped, and a page counted by
        // loadmore is given back, e.g. 3 back to 2.
        if (!ZmNetUtils.isNetworkConnect(mActivity)) {
            gridView.onRefreshComplete();
            if (pageindex > 1) pageindex--;
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", MyApplication.mID);
        // Pages hold 10 items, so page 2 asks for items 11 to 20.
        map.put("pageindex",""+pageindex+"");
        map.put("pagesize", "10");
        map.put("categoryid", "");
        map.put("categoryid2", "");
        map.put("brandid", "");
        map.put("sort", sort_price);
        map.put("sort2", sort_sales);
        // content is the keyword from the intent or from the last search action. The category,
        // brand and barcode filters are always sent empty.
        map.put("keyword",content);
        map.put("barcode", "");

        // Both the reply callback and the error callback close the dialog and the refresh
        // indicator.
        ShowDialog("");
        ZmStringRequest request = new ZmStringRequest(API.goodslist, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                L.i("获取搜索列表数据", s);
                gridView.onRefreshComplete();
                dismissDialog();
                JSONObject object = JSON.parseObject(s);
                // New items are appended to the existing ones. Page 1 after refreshdata therefore
                // starts from an empty list.
                if (object.getString("code").equals("200")) {
                    List<GoodsInfoBean> datas = JSON.parseArray(object.getJSONArray("data").toJSONString(), GoodsInfoBean.class);
                    list.addAll(datas);
                    adapter.setdata(list);
                    gridView.setVisibility(View.VISIBLE);
                    iv_no_data.setVisibility(View.GONE);
                }else{
                    // A non-200 reply is read as "no items". With nothing loaded, the empty image
                    // replaces the grid; otherwise a toast reports that everything is loaded and
                    // the grid stays.
                    if(list.size()==0){
                        ToastUtils.showToast(mActivity,"暂无数据");
                        iv_no_data.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                    }else{
                        ToastUtils.showToast(mActivity,"已加载全部");
                        iv_no_data.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                gridView.onRefreshComplete();
                dismissDialog();
                // Gives back the page that loadmore counted, so pulling up again retries it.
                if (pageindex > 1) pageindex--;

            }
        });
        ZmNetUtils.request(request);


    }

    @Override
    public void initData() {

        // The keyword passed in by the caller is shown in the search box and also used for the
        // first request below.
        content=getIntent().getStringExtra("content");
        tv_search.setText(content);
        adapter=new GoodsAdapter(mActivity,list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map directly into list because the adapter is given the same list.
                startActivity(new Intent(mActivity,GoodsDetailActivity.class).putExtra("goodsId",list.get(position).ID));
            }
        });

        refreshdata();

        adapter.setOnclicklistener(new GoodsAdapter.OnClickListener() {
            @Override
            public void CollectGoods(final GoodsInfoBean bean) {
                // Collecting needs a logged-in user. Otherwise the login screen opens and nothing
                // is sent.
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(mActivity, LoginActivity.class);
                    return;
                }
                ShowDialog("");
                Map<String, String> map = new HashMap<>();
                map.put("token", AESUtils.encode(MyApplication.mID));
                map.put("objid", bean.ID);
                map.put("userid", MyApplication.mID);
                String url="";
                // The flags are flipped before the request so the item shows its new state at
                // once. For example, an uncollected item becomes IsColelct true with
                // CollectionState "1", and the request goes to the add endpoint.
                if (!bean.IsColelct) {
                    url = API.collection_add;
                    bean.IsColelct = true;
                    bean.CollectionState = "1";
                } else {
                    url = API.collection_cancel;
                    bean.CollectionState = "0";
                    bean.IsColelct = false;
                }
                map.put("type", "1");
                ZmStringRequest request = new ZmStringRequest(url, map, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        dismissDialog();
                        JSONObject result = JSON.parseObject(s);
                        // A missing or non-200 reply undoes the earlier flip. notifyDataSetChanged
                        // then redraws with whichever state stands.
                        if (result == null || !"200".equals(result.getString("code"))) {
                            bean.IsColelct = !bean.IsColelct;
                            bean.CollectionState = bean.IsColelct ? "1" : "0";
                        }
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        dismissDialog();
                        // On a network error the flags are flipped back to their state before the
                        // tap.
                        bean.IsColelct = !bean.IsColelct;
                        bean.CollectionState = bean.IsColelct ? "1" : "0";
                    }
                });
                ZmNetUtils.request(request);


            }
        });
    
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_all:
                // Clears both sort values and resets both icons. sort and sort2 keep their values:
                // if the price tab's last click sent "1", sort is still "sort_price", so its next
                // click sends "2".
                tv_tab1.setCompoundDrawables(null,null,normalDrwable,null);
                tv_tab2.setCompoundDrawables(null,null,normalDrwable,null); 
                sort_price="";
                sort_sales="";
                refreshdata();
                break;
                case R.id.ll_tab1:
                    // The price tab alternates. A click while sort is not "sort_price" sends "1"
                    // with the arrow icon, the next sends "2" with the down icon, then "1" again.
                    // sort_sales is left as it was, so an earlier sales choice is still sent
                    // alongside.
                    if(!sort.equals("sort_price")){
                        tv_tab1.setCompoundDrawables(null,null,arrowDrwable,null);
                        tv_tab2.setCompoundDrawables(null,null,normalDrwable,null);
                        sort_price="1";
                        sort="sort_price";
                    }else{
                        tv_tab1.setCompoundDrawables(null,null,downDrawable,null);
                        sort_price="2";
                        sort="sort";
                    }
                refreshdata();
                break;
                case R.id.ll_tab2:
                    // The sales tab alternates the same way: "1" with the arrow icon, then "2"
                    // with the down icon. It resets the price tab's icon but not sort_price, which
                    // is still sent.
                    if(!sort2.equals("sort_salenum")){
                        tv_tab1.setCompoundDrawables(null,null,normalDrwable,null);
                        tv_tab2.setCompoundDrawables(null,null,arrowDrwable,null);
                        sort_sales="1";
                        sort2="sort_salenum";
                    }else{
                        tv_tab2.setCompoundDrawables(null,null,downDrawable,null);
                        sort2="sort";
                        sort_sales="2";
                    }

                    refreshdata();
                break;
                case R.id.tv_feekback:
                    startActivity(new Intent(mActivity, ContactServiceActivity.class));
                    break;
        }
    }
}
