/*
 * Shows sales statistics for one of four periods, plus a chart of one of three kinds. Tapping a
 * period tab stores its number in time_type, recolors the tabs and calls initData. initData posts
 * the user id and that number to the statistics endpoint, and a "200" reply is parsed into a
 * SalesStatistics and passed to setData. setData fills the four totals and caches the bean.
 * refreshChart then redraws the chart from that cached bean, either directly or through the radio
 * buttons' check listener, which stores the chart kind in type. Changing the kind redraws from the
 * cached bean without a new request.
 */
package cn.melvirio.haidaisi.activity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.SalesStatistics;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.weight.SalesStatisticsChart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class SalesStatisticsActivity extends HdBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private LinearLayout ll_tab1;
    private TextView tv_tab1;
    private View view_tab1;
    private LinearLayout ll_tab2;
    private TextView tv_tab2;
    private View view_tab2;
    private LinearLayout ll_tab3;
    private TextView tv_tab3;
    private View view_tab3;
    private LinearLayout ll_tab4;
    private TextView tv_tab4;
    private View view_tab4;
    private TextView tv_sales_price;
    private TextView tv_profits_price;
    private TextView tv_order_count;
    private TextView tv_un_payment;
    private RadioButton btn_type1;
    private RadioButton btn_type2;
    private RadioButton btn_type3;
    private LinearLayout ll_bottom;
    private SalesStatisticsChart chartView;

    /**
     * Labels indexed by time_type. The period tabs only set 1 to 4, so the empty entry at index 0
     * is never passed to the chart; time_type 2 gives 上月, for example.
     */
    private String[] textMonths = new String[]{"", "当月", "上月", "今年", "去年"};
    /**
     * Selected period, 1 to 4, sent as datetype. It starts at 1, so a request made before any tab
     * click uses the first period.
     */
    private int time_type = 1;
    /**
     * Chart kind from the checked radio button, 1 to 3. It stays 0 until a button is checked, and
     * setData uses that 0 to pick the default kind.
     */
    private int type;
    /**
     * Last statistics received, kept so a chart-kind change can redraw without asking the server
     * again.
     */
    private SalesStatistics dataBean;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_sales_statistics);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("销售统计");
    }

    @Override
    public void initViews() {
        ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
        tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
        view_tab1 = findViewById(R.id.view_tab1);
        ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
        tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
        view_tab2 = findViewById(R.id.view_tab2);
        ll_tab3 = (LinearLayout) findViewById(R.id.ll_tab3);
        tv_tab3 = (TextView) findViewById(R.id.tv_tab3);
        view_tab3 = findViewById(R.id.view_tab3);
        ll_tab4 = (LinearLayout) findViewById(R.id.ll_tab4);
        tv_tab4 = (TextView) findViewById(R.id.tv_tab4);
        view_tab4 = findViewById(R.id.view_tab4);
        tv_sales_price = (TextView) findViewById(R.id.tv_sales_price);
        tv_profits_price = (TextView) findViewById(R.id.tv_profits_price);
        tv_order_count = (TextView) findViewById(R.id.tv_order_count);
        tv_un_payment = (TextView) findViewById(R.id.tv_un_payment);
        btn_type1 = (RadioButton) findViewById(R.id.btn_type1);
        btn_type2 = (RadioButton) findViewById(R.id.btn_type2);
        btn_type3 = (RadioButton) findViewById(R.id.btn_type3);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        chartView = (SalesStatisticsChart) findViewById(R.id.chartView);

        ll_tab1.setOnClickListener(this);
        ll_tab2.setOnClickListener(this);
        ll_tab3.setOnClickListener(this);
        ll_tab4.setOnClickListener(this);

        btn_type1.setOnCheckedChangeListener(this);
        btn_type2.setOnCheckedChangeListener(this);
        btn_type3.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the four tabs register this listener, so each click sets time_type before the
        // shared recoloring below.
        switch (v.getId()) {
            case R.id.ll_tab1:
                time_type = 1;
                break;
            case R.id.ll_tab2:
                time_type = 2;
                break;
            case R.id.ll_tab3:
                time_type = 3;
                break;
            case R.id.ll_tab4:
                time_type = 4;
                break;
        }
        // Highlights the chosen tab's text and underline and greys the others, so exactly one tab
        // looks selected.
        tv_tab1.setTextColor(ContextCompat.getColor(mActivity, time_type == 1 ? R.color.color_yellow : R.color.color_darker_grays));
        tv_tab2.setTextColor(ContextCompat.getColor(mActivity, time_type == 2 ? R.color.color_yellow : R.color.color_darker_grays));
        tv_tab3.setTextColor(ContextCompat.getColor(mActivity, time_type == 3 ? R.color.color_yellow : R.color.color_darker_grays));
        tv_tab4.setTextColor(ContextCompat.getColor(mActivity, time_type == 4 ? R.color.color_yellow : R.color.color_darker_grays));
        view_tab1.setVisibility(time_type == 1 ? View.VISIBLE : View.INVISIBLE);
        view_tab2.setVisibility(time_type == 2 ? View.VISIBLE : View.INVISIBLE);
        view_tab3.setVisibility(time_type == 3 ? View.VISIBLE : View.INVISIBLE);
        view_tab4.setVisibility(time_type == 4 ? View.VISIBLE : View.INVISIBLE);

        // Every tab click sends a new request, including a click on the tab that is already
        // selected.
        initData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // When a button in a radio group loses its check, this is also called with false. That
        // call is ignored, so the chart is drawn once per change.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.btn_type1:
                    type = 1;
                    break;
                case R.id.btn_type2:
                    type = 2;
                    break;
                case R.id.btn_type3:
                    type = 3;
                    break;
            }
            // The bottom area is shown only for the first chart kind. INVISIBLE keeps its space in
            // the layout, so the chart does not shift.
            ll_bottom.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
            refreshChart();
        }
    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("userid", API.getUserid());
        // The period number goes as a string, e.g. "3" for the third tab.
        map.put("datetype", time_type + "");
        String url = API.xzb_xiaoshou_tongji;
        ZmStringRequest request = new ZmStringRequest(url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AtyUtils.i("销售统计", s);
                JSONObject object = JSON.parseObject(s);
                String code = object.getString("code");
                // Replies with any other code, like network errors below, are only logged, and the
                // screen keeps showing the previous figures.
                if (TextUtils.equals(code, "200")) {
                    SalesStatistics salesStatistics = object.getObject("data", SalesStatistics.class);
                    setData(salesStatistics);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                AtyUtils.i("销售统计", volleyError.toString());
            }
        });
        ZmNetUtils.request(request);
    }

    protected void setData(SalesStatistics result) {
        dataBean = result;
        if (dataBean != null) {
            tv_sales_price.setText(dataBean.xse);
            tv_profits_price.setText(dataBean.lr);
            tv_order_count.setText(dataBean.dds);
            tv_un_payment.setText(dataBean.wsk);

            // On the first data no kind is chosen yet. Checking btn_type1 fires onCheckedChanged
            // when its state changes, which sets type to 1 and draws the chart, so refreshChart is
            // not called a second time here.
            if (type == 0) {
                btn_type1.setChecked(true);
            } else {
                refreshChart();
            }
        }
    }

    private void refreshChart() {
        // A kind can be checked before any reply has arrived. Then there is nothing to draw until
        // setData stores a bean.
        if (dataBean == null) {
            return;
        }
        chartView.refreshChart(textMonths[time_type], type, dataBean);
    }
}
