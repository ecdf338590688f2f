/*
 * Shows the user's rebate appointment records as a paged, pull-to-refresh list in which each card
 * expands or collapses when its time line is tapped. The expanded state lives in each record's
 * isShow field. Binding reads that field, and a tap flips it and updates the same row's views
 * directly. Requests go to one endpoint with the user id, an encoded token and paging. The reply's
 * data array is parsed into records, and on the first page the first record starts expanded.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.FandianRecordList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class FandianRecordListFragment extends RefreshListViewFragment<FandianRecordList> {

    @Override
    protected void initListener() {
        super.initListener();
        // A gray background, 10 dp padding and 10 dp transparent dividers separate the records
        // into cards with gaps between them.
        mListView.setBackgroundColor(ContextCompat.getColor(context, R.color.color_gray_bg));
        int padding = AtyUtils.dip2px(context, 10);
        mListView.setPadding(padding, padding, padding, padding);
        mListView.setDivider(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        mListView.setDividerHeight(padding);
    }

    @Override
    public ZmAdapter<FandianRecordList> setAdapter() {
        return new ZmAdapter<FandianRecordList>(context, dataList, R.layout.item_fandian_record_list) {

            @Override
            public void init(ZmHolder holder, final FandianRecordList dataBean, int position) {
                // Both views are final so the tap listener can update this row's arrow and detail
                // block.
                final TextView tv_add_time = holder.getView(R.id.tv_add_time);
                final LinearLayout ll_record = holder.getView(R.id.ll_record);
                TextView tv_name = holder.getView(R.id.tv_name);
                TextView tv_man = holder.getView(R.id.tv_man);
                TextView tv_woman = holder.getView(R.id.tv_woman);
                TextView tv_birthday = holder.getView(R.id.tv_birthday);
                TextView tv_hu_zhao_hao = holder.getView(R.id.tv_hu_zhao_hao);
                TextView tv_wei_xin_hao = holder.getView(R.id.tv_wei_xin_hao);
                TextView tv_contact_phone = holder.getView(R.id.tv_contact_phone);
                TextView tv_chujing_date = holder.getView(R.id.tv_chujing_date);
                TextView tv_chujing_jichang = holder.getView(R.id.tv_chujing_jichang);
                TextView tv_chujing_hangbanhao = holder.getView(R.id.tv_chujing_hangbanhao);
                TextView tv_chujing_hangzhanlou = holder.getView(R.id.tv_chujing_hangzhanlou);
                TextView tv_daoda_jichang = holder.getView(R.id.tv_daoda_jichang);
                TextView tv_rujing_date = holder.getView(R.id.tv_rujing_date);
                TextView tv_city_name = holder.getView(R.id.tv_city_name);
                TextView tv_city_shop = holder.getView(R.id.tv_city_shop);


                tv_add_time.setText(dataBean.AddTime);
                // The arrow and the detail visibility come from isShow. A reused row therefore
                // shows the state of the record it now holds, not the state of the previous one.
                tv_add_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, dataBean.isShow ? R.drawable.up_big : R.drawable.down_big, 0);
                ll_record.setVisibility(dataBean.isShow ? View.VISIBLE : View.GONE);
                // The Chinese and English names are joined with one space.
                tv_name.setText(dataBean.Name_CN + " " + dataBean.Name_EN);
                // At most one gender tag shows, chosen by an exact match on Gender. Any other
                // value, including null, hides both.
                tv_man.setVisibility(TextUtils.equals(dataBean.Gender, "男") ? View.VISIBLE : View.GONE);
                tv_woman.setVisibility(TextUtils.equals(dataBean.Gender, "女") ? View.VISIBLE : View.GONE);
                tv_birthday.setText(AtyUtils.getFormatData(dataBean.Birthday));
                tv_hu_zhao_hao.setText(dataBean.PassportNo);
                tv_wei_xin_hao.setText(dataBean.WxNo);
                tv_contact_phone.setText(dataBean.Telephone);
                tv_chujing_date.setText(AtyUtils.getFormatData(dataBean.DepartureDate));
                tv_chujing_jichang.setText(dataBean.DepartureAirport);
                tv_chujing_hangbanhao.setText(dataBean.FlightNumber);
                tv_chujing_hangzhanlou.setText(dataBean.Terminal);
                tv_daoda_jichang.setText(dataBean.EntryAirport);
                tv_rujing_date.setText(AtyUtils.getFormatData(dataBean.EntryDate));
                tv_city_name.setText(dataBean.CityName);
                tv_city_shop.setText(dataBean.StoreNames);

                // A tap flips the flag on the record itself and then redraws only this row's arrow
                // and details, without rebinding the list. Because the state is stored on the
                // record, it survives scrolling.
                tv_add_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataBean.isShow = !dataBean.isShow;
                        tv_add_time.setCompoundDrawablesWithIntrinsicBounds(0, 0, dataBean.isShow ? R.drawable.up_big : R.drawable.down_big, 0);
                        ll_record.setVisibility(dataBean.isShow ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public String setUrl() {
        return API.fandian_appointment_getlist;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = new HashMap<>();
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        // pageindex comes from the base class and pages hold 10 records. No tag is sent, so there
        // is a single list.
        map.put("pageindex", pageindex + "");
        map.put("pagesize", 10 + "");
        return map;
    }

    @Override
    public List<FandianRecordList> filterResponse(String totalResult) {
        List<FandianRecordList> mList = new ArrayList<>();
        JSONObject jsonObject = JSON.parseObject(totalResult);
        // Anything but code "200", or a missing or empty data array, gives an empty page.
        if (TextUtils.equals(jsonObject.getString("code"), "200")) {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            if (jsonArray != null && jsonArray.size() > 0) {
                mList.addAll(JSON.parseArray(jsonArray.toJSONString(), FandianRecordList.class));
            }
        }
        // Only a fresh first page opens its top record, so records appended from later pages keep
        // whatever isShow they were parsed with.
        if (pageindex == 1 && mList.size() > 0) {
            mList.get(0).isShow = true;
        }
        return mList;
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
}
