/*
 * Lists the user's customers in pages of ten. Pull-down reloads from page one, pull-up fetches the
 * next page, and the keyboard search action reloads using the search box text as a keyword.
 * pageindex and beans are shared state: refreshdata resets both, loadmore advances the page, and
 * getData appends each successful page to beans and passes it to the adapter. Swiping a row
 * reveals a delete action, and the row is removed only after the server answers with code 200.
 * Tapping a row either returns the customer's fields to the caller (when launched with isReturn)
 * or opens its detail screen, and an OK result from the detail or add screen triggers a full
 * refresh.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.CustomerManagerAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.CustomerBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.weight.SwipeListView;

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
 * 客户管理
 */
public class CustomerManageActivity extends HdBaseActivity implements View.OnClickListener {

    private ImageView iv_add;
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private SwipeListView listview;
    /**
     * Backing list shared with the adapter; positions passed back by adapter callbacks index
     * directly into it.
     */
    private List<CustomerBean> beans;
    private CustomerManagerAdapter adapter;

    /**
     * 1-based page number sent with each list request; loadmore advances it and failed requests
     * roll it back.
     */
    private int pageindex = 1;

    private ScrollView scrollView;
    private EditText et_search;
    private LinearLayout ll_search;

    //当前页面是否是返回
    private boolean isReturn = false;

    @Override
    public void onCreateThisActivity() {

        // Read before the layout is built so row taps know whether to return a selection; a
        // missing extra means normal browsing.
        isReturn = getIntent().getBooleanExtra("isReturn",false);

        setContentView(R.layout.activity_customer_manage);
        ((TextView) findViewById(R.id.title)).setText("客户管理");
    }

    @Override
    public void initViews() {

        iv_add = (ImageView) findViewById(R.id.iv_add);
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        iv_add.setVisibility(View.VISIBLE);
        iv_add.setOnClickListener(this);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action of this box triggers a reload; returning false for any
                // other action leaves it to the default editor handling.
                if (v.getId() == R.id.et_search
                        && actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard();
                    // Restarting at page 1 with an emptied list makes the keyword apply to a fresh
                    // result set instead of appending to the old rows.
                    refreshdata();
                    return true;
                }
                return false;
            }
        });

        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // 上拉加载、下拉刷新
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView = mPullToRefreshScrollView.getRefreshableView();

        listview = (SwipeListView) findViewById(R.id.listview);
        beans = new ArrayList<>();
        adapter = new CustomerManagerAdapter(mActivity, beans,listview.getRightViewWidth());
        listview.setAdapter(adapter);

        adapter.setOnMenuItemClickListener(new CustomerManagerAdapter.OnCustomerManagerClickListener() {
            @Override
            public void onCustomerManagerClick(int position) {
                deleteCustomer(position,beans.get(position).ID);
            }

            @Override
            public void onCustomerDetail(int position) {

                CustomerBean bean = beans.get(position);

                // Picking mode: the chosen customer's id, name, phone and address go back to the
                // caller, and this screen closes.
                if(isReturn){
                    Intent intent = new Intent();
                    intent.putExtra("id",bean.ID);
                    intent.putExtra("name",bean.Name);
                    intent.putExtra("phone",bean.Phone);
                    intent.putExtra("address",bean.AddrDesc);
                    setResult(RESULT_OK,intent);
                    finish();
                }else {
                    // Request code 101 is also used by the add screen, so onActivityResult
                    // refreshes the list after either one returns RESULT_OK.
                    startActivityForResult(new Intent(mActivity, CustomerDetailActivity.class).putExtra("id", bean.ID), 101);
                }
            }
        });

        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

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

    @Override
    public void initData() {

        // beans is already empty from initViews, so the first load needs no clear.
        pageindex = 1;
        getData();
    }
    public void refreshdata() {

        pageindex = 1;
        // Cleared before the request is sent, so the old rows disappear at once and page 1
        // replaces them.
        beans.clear();
        getData();
    }
    protected void loadmore() {

        // Example: after pages 1 and 2 are shown, pulling up asks for page 3; if that fails, the
        // page drops back to 2, so the next pull retries page 3.
        pageindex++;
        getData();
    }

    private void getData() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("pageindex", pageindex + "");
            map.put("pagesize", "10");
            map.put("userid", API.getUserid());
            // The keyword is read again on every page request, so later pages are filtered by
            // whatever the box currently holds.
            map.put("keyword", AtyUtils.getText(et_search));

            ShowDialog("");
            ZmNetUtils.request(new ZmStringRequest(
                    API.xzb_customer_list,
                    map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    dismissDialog();
                    // The pull indicator is reset on every response path, including the empty-body
                    // return just below.
                    mPullToRefreshScrollView.onRefreshComplete();

                    L.i("小账本客户列表", response);
                    if (response == null || response.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }

                    JSONObject json_response = JSON.parseObject(response);

                    // Only code 200 adds rows; the page's items are appended and the adapter is
                    // handed the same shared list.
                    if (json_response.getString("code").equals("200")) {
                        List<CustomerBean> list = JSON.parseArray(json_response.getJSONArray("data").toJSONString(), CustomerBean.class);
                        beans.addAll(list);
                        adapter.setList(beans);
                    } else if (beans.size() == 0) {

                        // A non-200 code with no rows loaded shows an empty list; with rows
                        // present it is read as the end of paging, and pageindex is left advanced.
                        ToastUtils.showToast(mActivity, "暂无数据");
                        adapter.notifyDataSetChanged();
                    } else {

                        ToastUtils.showToast(mActivity, "已加载全部");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    AtyUtils.i("小账本客户列表", error.toString());

                    mPullToRefreshScrollView.onRefreshComplete();
                    dismissDialog();
                    // Never drops below 1, so a failed first load stays on page 1.
                    if (pageindex > 1) pageindex--;
                    AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
                }
            }));
        } else {
            // With no connection, no request is sent and no message is shown; only the indicator
            // and page number are reset.
            mPullToRefreshScrollView.onRefreshComplete();
            if (pageindex > 1) pageindex--;
        }
    }

    public void deleteCustomer(final int position,String id) {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> map = new HashMap<>();

            // The token is built from the first 15 characters of the id, so an id shorter than 15
            // characters throws before any request is made.
            map.put("token", AESUtils.encode(id.substring(0,15)));
            map.put("id", id);

            ShowDialog("");
            ZmNetUtils.request(new ZmStringRequest(
                    API.xzb_customer_delete,
                    map, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    dismissDialog();

                    L.i("小账本客户删除", response);
                    if (response == null || response.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }

                    JSONObject json_response = JSON.parseObject(response);

                    if (json_response.getString("code").equals("200")) {
                        // Closes the swiped row's menu before the data changes, using the row view
                        // found for that position.
                        listview.hiddenRight(getViewByPosition(position, listview));
                        // Uses the position captured when the menu was tapped; later rows shift
                        // down by one after removal.
                        beans.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    AtyUtils.i("小账本客户删除", error.toString());

                    dismissDialog();
                    AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
                }
            }));
        }
    }

    /**
     * 获取指定位置的view
     */
    private View getViewByPosition(int position, ListView listView) {
        // Example: first visible 3 and 5 children gives last visible 7; position 5 maps to child
        // index 2.
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            // An off-screen position gets a newly built view that is not attached to the list.
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // 添加客户
                startActivityForResult(new Intent(mActivity, AddCustomerActivity.class), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the child screen reports success for request code 101; a cancelled
        // result leaves the list unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            refreshdata();
        }
    }
}
