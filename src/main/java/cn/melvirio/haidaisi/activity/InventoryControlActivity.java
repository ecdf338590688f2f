/*
 * Shows a paged, searchable list of goods with their stock counts and lets the user change a
 * good's stock. getData posts the page number, a page size of 10 and the search keyword, then
 * appends each returned page to the shared beans list that the adapter displays. refreshData goes
 * back to page 1 and empties that list, while loadMore moves on to the next page. A pull-down, the
 * keyboard search key and a successful stock update all go through refreshData, and a pull-up goes
 * through loadMore. Tapping a row opens the update dialog, whose callback sends the new count and
 * then reloads from page 1.
 */
package cn.melvirio.haidaisi.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.InventoryControlAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.InventoryGoodBean;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.dialog.UpdateGoodsStockCountDialog;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *    @desc:小账本-库存管理
 */
public class InventoryControlActivity extends HdBaseActivity {

    private PullToRefreshScrollView refreshScrollView;
    private ScrollView scrollView;
    private NoScrollListView listview;
    private EditText et_search;
    private InventoryControlAdapter adapter;
    private List<InventoryGoodBean> beans;
    /**
     * One-based number of the page last requested. getData reads it, refreshData and loadMore set
     * it, and the failure paths in getData step it back.
     */
    private int pageindex = 1;
    private UpdateGoodsStockCountDialog dialog;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_inventory_control);
        ((TextView) findViewById(R.id.title)).setText("库存管理");
    }

    @Override
    public void initViews() {
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView = refreshScrollView.getRefreshableView();
        scrollView.smoothScrollTo(0, 20);


        // The dialog hands back the good's id as values[0] and the new count as values[1], and the
        // casts need exactly those types in that order.
        dialog = new UpdateGoodsStockCountDialog(mActivity, new OnCallbackListener() {
            @Override
            public void onCallback(int position, Object... values) {
                updateGoodStockCount((String) values[0], (int) values[1]);
            }
        });
        listview = (NoScrollListView) findViewById(R.id.listview);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the keyboard's search action triggers a reload. Returning false for other
                // actions leaves their default handling in place.
                if (v.getId() == R.id.et_search && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    refreshData();
                    return true;
                }
                return false;
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into beans, which is the same list the adapter
                // shows. StockCount is a string parsed with Integer.parseInt, so a non-numeric
                // value throws NumberFormatException here.
                dialog.showUpdateGoodsDialog(beans.get(position).ID, Integer.parseInt(beans.get(position).StockCount));
            }
        });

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
        // The listeners above read beans only once the user acts, so creating it here is early
        // enough. The adapter is given this same list instance, which getData later fills.
        beans = new ArrayList<>();
        adapter = new InventoryControlAdapter(mActivity, beans);
        listview.setAdapter(adapter);
    }

    /*
        获取小账本下的某一商品库存修改
         */
    public void updateGoodStockCount(String goodsId, int count) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = new HashMap<>();
            // The token is built from the first 15 characters of the id, so an id shorter than 15
            // characters makes substring throw before any request is sent.
            map.put("token", AESUtils.encode(goodsId.substring(0, 15)));
            map.put("id", goodsId);
            map.put("count", count + "");
            ZmStringRequest request = new ZmStringRequest(API.xzb_goods_stockcount_update, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            L.i("获取小账本商品修改", s);
                            if (s == null || s.equals("")) {
                                ToastUtils.showToast(mActivity, "网络可能有问题！");
                                return;
                            }
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(s);
                            // Both outcomes show the server's message, but only code "200" reloads
                            // the list so that the new count appears.
                            if (object.getString("code").equals("200")) {
                                ToastUtils.showToast(mActivity, object.getString("message"));
                                refreshData();
                            } else {
                                ToastUtils.showToast(mActivity, object.getString("message"));
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    ToastUtils.showToast(mActivity, "网络可能有问题！");
                }
            });
            ZmNetUtils.request(request);
        }
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Clearing the list and notifying the adapter before the request empties the screen at once,
     * so a fresh page 1 is never appended after stale rows.
     */
    protected void refreshData() {
        pageindex = 1;
        beans.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        getData();
    }

    /**
     * If this page fails, the error and offline paths in getData step pageindex back. For example,
     * a failed page 3 returns it to 2, so the next pull-up asks for page 3 again.
     */
    protected void loadMore() {
        pageindex += 1;
        getData();
    }


    /**
     * 获取小账本下的商品
     */
    private void getData() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = new HashMap<>();
            map.put("userid", API.getUserid());
            // An empty category id is always sent. The keyword is the current search text, so
            // paging keeps the same search.
            map.put("cateid", "");
            map.put("pageindex", pageindex + "");
            map.put("pagesize", 10 + "");
            map.put("keyword", AtyUtils.getText(et_search));
            ZmStringRequest request = new ZmStringRequest(API.xzb_goods_list, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            L.i("获取推荐列表数据", s);
                            // Completing the refresh first stops the pull indicator even when the
                            // response is empty or not a success.
                            refreshScrollView.onRefreshComplete();
                            if (s == null || s.equals("")) {
                                ToastUtils.showToast(mActivity, "网络可能有问题！");
                                return;
                            }
                            com.alibaba.fastjson.JSONObject object = JSON.parseObject(s);
                            if (object.getString("code").equals("200")) {
                                List<InventoryGoodBean> list = JSON.parseArray(object.getJSONArray("data").toJSONString(), InventoryGoodBean.class);
                                // Pages are appended, so after pages 1 and 2 beans holds up to 20
                                // items.
                                beans.addAll(list);
                                adapter.setList(beans);
                            } else {
                                // Any code other than "200" is read as no more rows. With an empty
                                // list it reports that there is no data, and otherwise that
                                // everything is loaded.
                                if (beans.size() == 0) {
                                    ToastUtils.showToast(mActivity, "暂无数据");
                                } else {
                                    ToastUtils.showToast(mActivity, "已加载全部");
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    refreshScrollView.onRefreshComplete();
                    dismissDialog();
                    // The guard keeps the page number at 1 or above when page 1 itself fails.
                    if (pageindex > 1) {
                        pageindex -= 1;
                    }
                }
            });
            ZmNetUtils.request(request);
        } else {
            // Offline no request is made, so the indicator is stopped here and the page step is
            // undone.
            refreshScrollView.onRefreshComplete();
            if (pageindex > 1) {
                pageindex -= 1;
            }
        }
    }


}
