/*
 * Shows the detail records for one goods item as a paged list, with a header view above it, built
 * on the generic refreshing list base. The base class asks setUrl and setParams for the request
 * and hands the raw reply to filterResponse, which turns it into StockDetails beans. The adapter
 * from setAdapter then renders one row per bean: date, customer name, shipping state and count.
 * The goods id comes in through the constructor and is also stored in the arguments, so onCreate
 * can restore it and setParams can send it.
 */
package cn.melvirio.haidaisi.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.StockDetails;
import cn.melvirio.haidaisi.net.API;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Suppresses the lint check on fragments with a non-default constructor, which the id constructor
 * below would otherwise trigger.
 */
@SuppressLint("ValidFragment")
public class StockDetailsFragment extends RefreshListViewFragment<StockDetails> {

    public StockDetailsFragment() {
    }

    private String id;
    /**
     * Keeps the id both in the field and in the arguments bundle, so a fragment rebuilt from
     * arguments still knows which goods to load.
     */
    public StockDetailsFragment(String id) {
        this.id = id;
        Bundle args = new Bundle();
        args.putString("id", id);
        setArguments(args);
    }

    // The system recreates the fragment through the no-argument constructor, with these arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be present; it reads the id that the id constructor put there.
        id = getArguments().getString("id");
    }

    private View topView;
    /**
     * Removes any earlier header first, so calling this again swaps the header instead of stacking
     * a second copy in topLayout.
     */
    private void initTopView() {
        if (topView != null) {
            topLayout.removeView(topView);
            topView = null;
        }
        topView = View.inflate(context, R.layout.fragment_stock_details_top, null);
        topLayout.addView(topView);
    }

    @Override
    public ZmAdapter<StockDetails> setAdapter() {
        // The header is rebuilt each time an adapter is created.
        initTopView();
        return new ZmAdapter<StockDetails>(context, dataList, R.layout.item_stock_details) {
            @Override
            public void init(ZmHolder holder, final StockDetails bean, int position) {
                TextView tv_name_1 = (TextView) holder.getView(R.id.tv_name_1);
                TextView tv_name_2 = (TextView) holder.getView(R.id.tv_name_2);
                TextView tv_name_3 = (TextView) holder.getView(R.id.tv_name_3);
                TextView tv_name_4 = (TextView) holder.getView(R.id.tv_name_4);
                tv_name_1.setText(formatData(bean.AddTime));
                tv_name_2.setText(bean.CustomerName);
                // Only FHState "1" gets the shipped label in the gray color; any other value, null
                // included, gets the not-shipped label in green.
                tv_name_3.setText(TextUtils.equals(bean.FHState, "1") ? "已发货" : "未发货");
                tv_name_3.setTextColor(ContextCompat.getColor(mContext,
                        TextUtils.equals(bean.FHState, "1") ? R.color.color_darker_grays : R.color.color_green));
                // The count is shown with an "x" prefix, so a GoodsCount of 3 displays as "x3".
                tv_name_4.setText("x" + bean.GoodsCount);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        };
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and rewrites it as eight digits of year, month and
     * day, dropping the separators and the time of day. If parsing fails because the text has
     * another pattern or is null, the exception is caught and the input is returned unchanged.
     */
    private String formatData(String date) {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d1 = sdf1.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
            date = sdf2.format(d1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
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
    public boolean setRefreshMode() {
        return true;
    }

    @Override
    public String setUrl() {
        return API.xzb_caigou_detail_list;
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> map = new HashMap<>();
        map.put("goodsid", id);
        // pageindex is the base class's current page; the page size is fixed at 20 rows.
        map.put("pageindex", pageindex + "");
        map.put("pagesize", "20");
        return map;
    }

    @Override
    public List<StockDetails> filterResponse(String result) {
        JSONObject jo = JSON.parseObject(result);
        String code = jo.getString("code");
        // A list is produced only for code "200" with a non-empty data array; every other reply
        // returns null.
        if (TextUtils.equals(code, "200")) {
            JSONArray array = jo.getJSONArray("data");
            if (array != null && array.size() > 0) {
                // The array is serialized back to text so fastjson can bind each element to a
                // StockDetails bean.
                return JSON.parseArray(array.toJSONString(), StockDetails.class);
            }
        }
        return null;
    }

    @Override
    protected void initListener() {
        // Removes the row dividers and sets a light gray list background before the base class
        // wires its listeners.
        mListView.setDividerHeight(0);
        mListView.setBackgroundColor(Color.parseColor("#eeeeee"));
        super.initListener();
    }

    @Override
    public boolean isShowToast() {
        return false;
    }
}
