/*
 * Shows one tab of the user's rebate orders as a paged, pull-to-refresh list of cards, supplying
 * the base list fragment with the request URL, the parameters and a parser for the reply. The
 * zero-based tab position is kept in the arguments and sent as a one-based tag, so each tab asks
 * the same endpoint for a different set. Parsing also pushes three summary amounts from the reply
 * up to the host FandianOrderListActivity, so only that activity can host this fragment. Apart
 * from a pull, the list reloads after a returned order (status 3) is resubmitted with RESULT_OK,
 * or on resume while the shared isRefresh flag is set.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddFandianTicketActivity;
import cn.melvirio.haidaisi.activity.FandianOrderDetailsActivity;
import cn.melvirio.haidaisi.activity.FandianOrderListActivity;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.FandianOrder;
import cn.melvirio.haidaisi.bean.FandianOrderList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FandianOrderListFragment extends RefreshListViewFragment<FandianOrderList> {

    /**
     * Static, so one flag is shared by every instance. The first instance to resume while it is
     * true reloads and clears it.
     */
    public static boolean isRefresh;
    /**
     * Zero-based tab position. setParams sends it plus one.
     */
    private int index;

    public FandianOrderListFragment() {
    }

    /**
     * Stores the position both in the field and in the arguments, since only the arguments survive
     * recreation through the no-argument constructor.
     */
    public FandianOrderListFragment(int index) {
        this.index = index;
        Bundle args = new Bundle();
        args.putInt("index", index);
        setArguments(args);
    }

    // The system recreates the fragment through the no-argument constructor, with these arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        index = getArguments().getInt("index");
    }

    @Override
    protected void initListener() {
        super.initListener();
        // A gray background, 10 dp padding and 10 dp transparent dividers turn the rows into
        // separate cards with gaps between them.
        mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_gray_bg));
        int padding = AtyUtils.dip2px(context, 10);
        mListView.setPadding(padding, padding, padding, padding);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        mListView.setDividerHeight(padding);
    }

    @Override
    public ZmAdapter<FandianOrderList> setAdapter() {
        return new ZmAdapter<FandianOrderList>(context, dataList, R.layout.item_fandian_order_list) {

            @Override
            public void init(ZmHolder holder, final FandianOrderList dataBean, int position) {
                TextView tv_add_time = holder.getView(R.id.tv_add_time);
                TextView tv_order_state = holder.getView(R.id.tv_order_state);
                TextView tv_pay_price = holder.getView(R.id.tv_pay_price);
                TextView tv_buy_time = holder.getView(R.id.tv_buy_time);
                TextView tv_return_price = holder.getView(R.id.tv_return_price);
                TextView tv_return_order = holder.getView(R.id.tv_return_order);
                View line_bottom = holder.getView(R.id.line_bottom);

                tv_add_time.setText(dataBean.AddTime);
                // Status codes 1 to 4 each map to a label. Any other value leaves the text as it
                // was before this bind.
                switch (dataBean.TicketVerifyStatus) {
                    case 1:
                        tv_order_state.setText("待审核");
                        break;
                    case 2:
                        tv_order_state.setText("已结算");
                        break;
                    case 3:
                        tv_order_state.setText("退回");
                        break;
                    case 4:
                        tv_order_state.setText("已打款");
                        break;
                }
                tv_pay_price.setText("消费金额：" + AtyUtils.get2Point(dataBean.TotalAmount));
                tv_return_price.setText(SpannableStringUtils.getBuilder("返现金额：")
                        .append(AtyUtils.get2Point(dataBean.TotalRebateAmount))
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_red2))
                        .create());
                // The resubmit button and the line above it show only for status 3. Both are set
                // on every bind because a row view may be reused for another order.
                tv_return_order.setVisibility(dataBean.TicketVerifyStatus == 3 ? View.VISIBLE : View.GONE);
                line_bottom.setVisibility(dataBean.TicketVerifyStatus == 3 ? View.VISIBLE : View.GONE);
                tv_return_order.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Request code 0x42 must match the check in onActivityResult, where only a
                        // RESULT_OK reply triggers a refresh. The prices go as String extras, which
                        // the upload screen reads.
                        startActivityForResult(new Intent(context, AddFandianTicketActivity.class)
                                .putExtra("order_id", dataBean.ID)
                                .putExtra("price1", dataBean.TotalAmount + "")
                                .putExtra("price2", dataBean.MedicinalMakeup + "")
                                .putExtra("price3", dataBean.SpecialCounter + "")
                                .putStringArrayListExtra("images", dataBean.getImageList()), 0x42);
                    }
                });
                // Tapping anywhere else on the card opens the detail screen, passing the order id
                // and its status.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(context, FandianOrderDetailsActivity.class)
                                .putExtra("order_id", dataBean.ID)
                                .putExtra("state", dataBean.TicketVerifyStatus));
                    }
                });
            }
        };
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared after the reload so that later resumes do not reload again.
        if (isRefresh) {
            onRefresh();
            isRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must hold, so a cancelled resubmission causes no reload.
        if (requestCode == 0x42 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public String setUrl() {
        return API.fandain_smallticket_getlist;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = new HashMap<>();
        // The token is the AES-encoded user id, sent alongside the plain id.
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        // Tab position 0 is sent as tag "1", position 1 as "2", and so on. Pages hold 10 rows, and
        // pageindex comes from the base class.
        map.put("tag", (index + 1) + "");
        map.put("pageindex", pageindex + "");
        map.put("pagesize", 10 + "");
        return map;
    }

    @Override
    public List<FandianOrderList> filterResponse(String totalResult) {
        List<FandianOrderList> mList = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(totalResult);
        // The code field is compared as a string. Anything but "200", or an empty or missing data
        // array, yields an empty page.
        if (TextUtils.equals(jsonObject.getString("code"), "200")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.size() > 0) {
                // Only the first element of data is used. It carries the summary totals, which go
                // to the host activity through setMoney, and its DataList holds this page's rows.
                FandianOrder order = JSON.parseArray(jsonArray.toJSONString(), FandianOrder.class).get(0);
                ((FandianOrderListActivity) getActivity()).setMoney(order.TotalAmount, order.WaitAmount, order.AlreadyAmount);
                mList.addAll(order.DataList);
            }
        }
        return mList;
    }

    /**
     * No custom empty view and no no-data or all-loaded messages are supplied for this list.
     */
    @Override
    public View setEmptyView() {
        return null;
    }

    @Override
    public CharSequence setNoDataMsg() {
        return null;
    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
    }
}
