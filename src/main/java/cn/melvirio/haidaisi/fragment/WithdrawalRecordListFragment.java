/*
 * Shows the wallet withdrawal records one page at a time. setUrl names the endpoint. setParams
 * builds the request from the map returned by API.getUseridMap, plus the page index and a page
 * size of 20. filterResponse turns the JSON reply into WithdrawalRecordList items, and the adapter
 * from setAdapter draws each row. Records with VerifyStatus 1 show as pending transfer in red, and
 * any other status shows as transferred in the normal text colour.
 */
package cn.melvirio.haidaisi.fragment;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.WithdrawalRecordList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WithdrawalRecordListFragment extends RefreshListViewFragment<WithdrawalRecordList> {

    @Override
    protected void initListener() {
        super.initListener();
        // A divider height of 0 hides the ListView's separators between rows.
        mListView.setDividerHeight(0);
    }

    @Override
    public ZmAdapter<WithdrawalRecordList> setAdapter() {
        return new ZmAdapter<WithdrawalRecordList>(context, dataList, R.layout.item_withdrawal_record_list) {

            @Override
            public void init(ZmHolder holder, final WithdrawalRecordList bean, int position) {
                TextView tv_record_time = (TextView) holder.getView(R.id.tv_record_time); //时间

                TextView tv_record_money = (TextView) holder.getView(R.id.tv_record_money); //金额

                TextView tv_record_state = (TextView) holder.getView(R.id.tv_record_state); //状态

                tv_record_time.setText(bean.AddTime);
                // A withdrawal is shown as a deduction by putting a minus sign before the Amount
                // formatted by get2Point.
                tv_record_money.setText("-" + AtyUtils.get2Point(bean.Amount));
                // Only VerifyStatus 1 means pending (待转账); every other value, including unexpected
                // ones, displays as transferred (已转账).
                tv_record_state.setText(bean.VerifyStatus == 1 ? "待转账" : "已转账");

                // The same VerifyStatus test colours both the amount and the status, so a pending
                // row is red throughout and any other row uses colorText.
                tv_record_money.setTextColor(ContextCompat.getColor(mContext, bean.VerifyStatus == 1
                        ? R.color.color_red2 : R.color.colorText));
                tv_record_state.setTextColor(ContextCompat.getColor(mContext, bean.VerifyStatus == 1
                        ? R.color.color_red2 : R.color.colorText));
            }
        };
    }


    @Override
    public String setUrl() {
        return API.mywallet_withdraw_getlist;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = API.getUseridMap();
        // pageindex is the inherited paging counter, sent as a string, while the page size stays
        // fixed at 20.
        map.put("pageindex", pageindex + "");
        map.put("pagesize", 20 + "");

        return map;
    }

    @Override
    public List<WithdrawalRecordList> filterResponse(String json) {
        // The result is an empty list rather than null when code is not "200", when code is absent
        // (TextUtils.equals accepts null), or when data is missing or empty.
        List<WithdrawalRecordList> list = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(json);
        String code = jsonObject.getString("code");
        if (TextUtils.equals(code, "200")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.size() > 0) {
                // The data array is written back to a JSON string and parsed into
                // WithdrawalRecordList objects, which fastjson fills by field name.
                list.addAll(JSON.parseArray(jsonArray.toJSONString(), WithdrawalRecordList.class));
            }
        }
        return list;
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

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

    @Override
    public void onItemClick(int position) {

    }
}
