/*
 * Shows the user's wallet. getBalance fills the balance, frozen amount and today, month and year
 * income on every onResume. getBalanceRecordList loads this month's balance records in pages of 20
 * into a list under a pull-to-refresh scroll view. page_index and dataList are shared by the two
 * pull handlers: a pull down resets both and reloads page 1, and a pull up moves to the next page
 * and appends to the list. Coming back from the withdrawal screen with RESULT_OK triggers the same
 * reset as a pull down.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.BalanceRecordListAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.BalanceRecordList;
import cn.melvirio.haidaisi.bean.UserWalletData;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UserWalletActivity extends HdBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ListView lv_record;
    private TextView tv_user_balance;
    private TextView tv_user_money;
    private TextView tv_withdrawal_add;
    private TextView tv_withdrawal_record;
    private TextView tv_money_today;
    private TextView tv_money_month;
    private TextView tv_money_year;
    private TextView tv_balance_record;

    private List<BalanceRecordList> dataList;
    private BalanceRecordListAdapter adapter;

    /**
     * The 1-based page number sent as "pageindex". It is raised before a pull-up request and
     * lowered again when that request fails.
     */
    private int page_index = 1;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_user_wallet);
        ((TextView) findViewById(R.id.title)).setText("我的钱包");
    }

    @Override
    public void initViews() {
        mPullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
        // BOTH turns on pull down, which reloads the list, and pull up, which loads the next page.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScrollView.setOnRefreshListener(this);
        tv_user_balance = (TextView) findViewById(R.id.tv_user_balance);
        tv_user_money = (TextView) findViewById(R.id.tv_user_money);
        tv_withdrawal_add = (TextView) findViewById(R.id.tv_withdrawal_add);
        tv_withdrawal_record = (TextView) findViewById(R.id.tv_withdrawal_record);
        tv_money_today = (TextView) findViewById(R.id.tv_money_today);
        tv_money_month = (TextView) findViewById(R.id.tv_money_month);
        tv_money_year = (TextView) findViewById(R.id.tv_money_year);
        tv_balance_record = (TextView) findViewById(R.id.tv_balance_record);
        lv_record = (ListView) findViewById(R.id.lv_record);

        // Starts from page 1 with an empty list. The adapter gets this same list object, so later
        // changes to dataList are what it displays.
        page_index = 1;
        dataList = new ArrayList<>();
        adapter = new BalanceRecordListAdapter(mActivity, dataList);
        lv_record.setAdapter(adapter);

        tv_withdrawal_add.setOnClickListener(this);
        tv_withdrawal_record.setOnClickListener(this);
        tv_balance_record.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_withdrawal_add:// 申请提现
                // Request code 66 is the one onActivityResult checks to reload the records after a
                // withdrawal.
                startActivityForResult(new Intent(mActivity, WithdrawalAddActivity.class), 66);
                break;
            case R.id.tv_withdrawal_record:// 提现记录
                startActivity(new Intent(mActivity, WithdrawalRecordActivity.class));
                break;
            case R.id.tv_balance_record:// 所有明细
                startActivity(new Intent(mActivity, BalanceRecordActivity.class));
                break;
        }
    }

    @Override
    public void initData() {
        getBalanceRecordList();
    }

    private void getBalanceRecordList() {
        Map<String, String> map = API.getUseridMap();
        // Only records for the current month, taken from the device clock as "yyyy-MM", are
        // requested.
        map.put("date", new SimpleDateFormat("yyyy-MM").format(new Date()));
        map.put("pageindex", page_index + "");
        map.put("pagesize", "20");
        ZmNetUtils.request(new ZmStringRequest(API.mywallet_getbalancerecord, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("本月明细", response);
                // 刷新完成
                mPullToRefreshScrollView.onRefreshComplete();
                JSONObject json = JSON.parseObject(response);
                if (TextUtils.equals(json.getString("code"), "200")) {
                    JSONArray arr = json.getJSONArray("data");
                    if (arr != null && arr.size() > 0) {
                        List<BalanceRecordList> parseArray = JSON.parseArray(arr.toJSONString(), BalanceRecordList.class);
                        // New records are appended, so later pages extend the list. A reply with
                        // code "200" but an empty array adds nothing and keeps the page number it
                        // asked for.
                        dataList.addAll(parseArray);
                        adapter.setList(dataList);
                    }
                }
                // 第一页加载后滚动到顶部
                if (page_index == 1) {
                    // After page 1 loads, the scroll view is sent back to the top 10 ms later, as
                    // a posted task.
                    mPullToRefreshScrollView.postDelayed(new Runnable() {
                        public void run() {
                            mPullToRefreshScrollView.getRefreshableView().scrollTo(0, 0);
                        }
                    }, 10);
                }
                // A failed page is asked for again on the next pull-up.
                if (!TextUtils.equals(json.getString("code"), "200") && page_index > 1) {
                    page_index--;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("本月明细", error.toString());
                // 刷新完成
                mPullToRefreshScrollView.onRefreshComplete();
                // A failed page is asked for again on the next pull-up.
                if (page_index > 1) {
                    page_index--;
                }
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getBalance();
    }

    private void getBalance() {
        Map<String, String> map = API.getUseridMap();
        ZmNetUtils.request(new ZmStringRequest(API.mywallet_getdata, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("获取用户余额", response);
                JSONObject json = JSON.parseObject(response);
                // Here the code is read as an int through getIntValue, not as a string. A "200"
                // reply is then expected to carry at least one element in the data array.
                if (json.getIntValue("code") == 200) {
                    JSONArray arr = json.getJSONArray("data");
                    UserWalletData data = JSON.parseObject(arr.getJSONObject(0).toJSONString(), UserWalletData.class);
                    if (data != null) {
                        tv_user_balance.setText("¥ " + AtyUtils.get2Point(data.Balance));
                        tv_user_money.setText("¥ " + AtyUtils.get2Point(data.FreezeBalance));
                        tv_money_today.setText("¥ " + AtyUtils.get2Point(data.TodayIncome));
                        tv_money_month.setText("¥ " + AtyUtils.get2Point(data.MonthIncome));
                        tv_money_year.setText("¥ " + AtyUtils.get2Point(data.YearIncome));
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("获取用户余额", error.toString());
            }
        }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A full reset: page 1, an empty list, and the adapter emptied at once, before the new
        // page arrives.
        page_index = 1;
        dataList.clear();
        adapter.setList(dataList);
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        page_index++;
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the withdrawal screen reloads the records. The balance
        // figures are refreshed by onResume anyway.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            onPullDownToRefresh(mPullToRefreshScrollView);
        }
    }

}
