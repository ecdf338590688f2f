/*
 * Shows one category's goods in a grid that can be pulled down to refresh and pulled up to load
 * more, and lets the user collect or uncollect each item. initData reads the category id from the
 * arguments, attaches the adapter and the item listeners, and starts the first load. It relies on
 * gridView having been set by initViews. Pulling down resets to page 1 and pulling up moves to the
 * next page; both call getData, which asks for 10 items per page and then replaces or extends the
 * shared list. The collect button changes the item's state before its request and changes it back
 * if the request fails.
 */
package cn.melvirio.haidaisi.fragment;

import an.melvirio.appoaframework.fragment.BaseFragment;
import an.melvirio.appoaframework.net.NetUtils;
import an.melvirio.appoaframework.net.ResultListener;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.MyCollectionActivity;
import cn.melvirio.haidaisi.adapter.GoodsAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsFragment extends BaseFragment {

    /**
     * This single list is shared by the adapter, the item click handler (which looks items up by
     * position) and getData. It is changed in place, so the adapter shows the changes after
     * notifyDataSetChanged.
     */
    private List<GoodsInfoBean> list = new ArrayList<>();
    private PullToRefreshGridView gridView;
    private GoodsAdapter adapter;
    /**
     * This field is set from the "id" argument in initData. The value "0" is sent to the server as
     * an empty categoryid.
     */
    public String categoryId = "";
    /**
     * Page numbers start at 1. While pageindex is 1, the next good response replaces the list
     * instead of adding to it.
     */
    private int pageindex = 1;

    @Override
    public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_goods, null);
    }

    @Override
    public void initViews(View view) {
        gridView = (PullToRefreshGridView) view.findViewById(R.id.gridView);
        // BOTH enables pulling down and pulling up; OnRefreshListener2 sends them to refreshdata
        // and loadmore.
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
    }

    /**
     * The page number goes up before the request, and getData's failure callbacks lower it again.
     * For example, if page 2 fails, pageindex goes back to 1, so the next pull-up asks for page 2
     * again.
     */
    protected void loadmore() {
        pageindex++;
        getData();
    }

    /**
     * Setting the page to 1 makes the success callback clear the list before adding the new items.
     */
    protected void refreshdata() {
        pageindex = 1;
        getData();
    }

    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageindex", pageindex + "");
        params.put("pagesize", "10");
        // A category of "0" is sent as an empty categoryid; any other value is sent as it is.
        if (TextUtils.equals(categoryId, "0")) {
            params.put("categoryid", "");
        } else {
            params.put("categoryid", categoryId);
        }
        params.put("userid", MyApplication.mID);
        params.put("categoryid2", "");
        params.put("brandid", "");
        params.put("sort", "");
        params.put("sort2", "");
        params.put("keyword", "");
        params.put("barcode", "");
        // Each of the three callbacks below dismisses this dialog and calls onRefreshComplete to
        // end the pull animation.
        ShowDialog("");
        NetUtils.request(API.goodslist, params, GoodsInfoBean.class, MyApplication.resultFilter, new ResultListener<GoodsInfoBean>() {

            @Override
            public void onSuccess(List<GoodsInfoBean> datas) {
                dismissDialog();
                gridView.onRefreshComplete();
                // pageindex is read when the callback runs, so a page-1 response replaces the old
                // items and any later page is appended.
                if (pageindex == 1) {
                    list.clear();
                }
                list.addAll(datas);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                dismissDialog();
                // The page number goes down only when it is above 1, so it never drops below 1. A
                // failed refresh keeps the items already shown.
                if (pageindex > 1) {
                    pageindex--;
                }
                gridView.onRefreshComplete();
                // A non-null networkResponse means the server replied, so its HTTP status code is
                // shown; otherwise the message reports a connection failure.
                if (error != null && error.networkResponse != null) {
                    ToastUtils.showToast(context, "服务器处理错误，提示码：" + error.networkResponse.statusCode);
                } else {
                    ToastUtils.showToast(context, "服务器连接出错！");
                }
            }

            @Override
            public void onFilterError(String code) {
                dismissDialog();
                if (pageindex > 1) {
                    pageindex--;
                }
                gridView.onRefreshComplete();
            }
        });
    }

    @Override
    public void initData() {
        // The fragment must be created with an arguments bundle; getArguments() is null otherwise,
        // and this line would throw.
        categoryId = getArguments().getString("id");
        adapter = new GoodsAdapter(context, list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, and the item's ID is passed to
                // GoodsDetailActivity as "goodsId".
                context.startActivity(new Intent(context, GoodsDetailActivity.class).putExtra("goodsId", list.get(position).ID));
            }
        });

        adapter.setOnclicklistener(new GoodsAdapter.OnClickListener() {
            @Override
            public void CollectGoods(final GoodsInfoBean bean) {
                // A logged-out user is sent to the login screen, and the item's collect state is
                // left unchanged.
                if (!AppUtils.islogin()) {
                    AppUtils.startActivity(context, LoginActivity.class);
                    return;
                } else {
                    if (ZmNetUtils.isNetworkConnect(context)) {
                        ShowDialog("");
                        String url = "";
                        Map<String, String> map = new HashMap<>();
                        // The token is the user id encoded by AESUtils.encode, and the same user
                        // id is also sent in plain form as userid.
                        map.put("token", AESUtils.encode(MyApplication.mID));
                        map.put("objid", bean.ID);
                        map.put("userid", MyApplication.mID);
                        // The state changes before the request. The current state picks the
                        // endpoint, add or cancel, and IsColelct and CollectionState are kept in
                        // step as true/"1" or false/"0".
                        if (!bean.IsColelct) {
                            url = API.collection_add;
                            bean.IsColelct = true;
                            bean.CollectionState = "1";
                        } else {
                            url = API.collection_cancel;
                            bean.CollectionState = "0";

                            bean.IsColelct = false;
                        }
                        // type "1" is sent for both add and cancel.
                        map.put("type", "1");
                        ZmNetUtils.request(new ZmStringRequest(url, map, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                // Any reply that reaches this callback keeps the new state,
                                // whatever the body says. The callback then sets static fields on
                                // MyCollectionActivity and CollectListFragment.
                                dismissDialog();
                                AtyUtils.i("tian", s);
                                adapter.notifyDataSetChanged();
                                // 商品收藏
                                MyCollectionActivity.index = 1;
                                CollectListFragment.isRefresh = true;
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                dismissDialog();
                                // This undoes the earlier change: negating IsColelct restores the
                                // state from before the tap, and CollectionState is rebuilt from
                                // it. For example, an item tapped while not collected becomes
                                // true/"1", and an error here returns it to false/"0".
                                bean.IsColelct = !bean.IsColelct;
                                bean.CollectionState = bean.IsColelct ? "1" : "0";
                                adapter.notifyDataSetChanged();
                            }
                        }));

                    } else {
                        // With no network, no request is made and the collect state is left as it
                        // was.
                        ZmNetUtils.setNetworkConnect(context);
                    }
                }
            }
        });

        // The first load comes last in initData, after the adapter is attached, because the
        // success callback calls adapter.notifyDataSetChanged.
        refreshdata();
    }

}
