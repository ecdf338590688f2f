/*
 * Shows the shipment tracking for one order. onCreateThisActivity copies the goods image, item
 * count, carrier name and code, tracking number and phone from the launching Intent into fields,
 * and initViews renders them. initData then sends the tracking number and carrier code to
 * API.freight_search. The track entries from the first returned item are shown in the list, with
 * the first row highlighted. Tapping the tracking number copies it, and tapping the phone line
 * starts a call. The fields must be filled before initViews reads them.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.CourierMsgList;
import cn.melvirio.haidaisi.bean.TimeStateBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 物流信息
 */
public class SeeCourierActivity extends HdBaseActivity {

    /**
     * Bound once in initViews. Later network callbacks write into lv_courier, so initViews must
     * have run before a response arrives.
     */
    private ImageView iv_goods_img;
    private TextView tv_goods_count, tv_courier_name, tv_courier_number, tv_courier_phone;
    private ListView lv_courier;

    /**
     * Values passed in by the caller. A string extra that is absent stays null and is handed on as
     * is to the views and the request map.
     */
    private String goods_image;// 商品图片
    private int goods_count;// 商品数量
    private String courier_name;// 快递公司名称
    private String courier_type;// 快递公司编码
    private String courier_phone;// 快递公司电话
    private String courier_postid;// 快递单号

    private static final String URL_KUAI_DI = "https://www.kuaidi100.com/query";

    @Override
    public void onCreateThisActivity() {
        Intent intent = getIntent();
        goods_image = intent.getStringExtra("goods_image");
        // Falls back to 0 when the extra is missing, so the header then reads "0件商品".
        goods_count = intent.getIntExtra("goods_count", 0);
        courier_name = intent.getStringExtra("courier_name");
        courier_type = intent.getStringExtra("courier_type");
        courier_postid = intent.getStringExtra("courier_postid");
        courier_phone = intent.getStringExtra("courier_phone");
        // The layout must be set before findViewById can find the title view and before initViews
        // binds the other views.
        setContentView(R.layout.activity_see_courier);
        ((TextView) findViewById(R.id.title)).setText("物流信息");
    }

    @Override
    public void initViews() {
        iv_goods_img = (ImageView) findViewById(R.id.iv_goods_img);
        tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
        tv_courier_name = (TextView) findViewById(R.id.tv_courier_name);
        tv_courier_number = (TextView) findViewById(R.id.tv_courier_number);
        tv_courier_phone = (TextView) findViewById(R.id.tv_courier_phone);
        lv_courier = (ListView) findViewById(R.id.lv_courier);
        // Loads the goods image through the shared ImageLoader, using the display options AtyUtils
        // builds around the logo drawable.
        ImageLoader.getInstance().displayImage(goods_image, iv_goods_img, AtyUtils.getDisplayImageOptions(R.drawable.logo));
        // Builds the count label, for example 3 gives "3件商品".
        tv_goods_count.setText(goods_count + "件商品");
        // Builds the label and the carrier name as one spannable text, with the colorText color
        // set after the value is appended. The next two lines build the tracking-number and phone
        // labels the same way.
        tv_courier_name.setText(SpannableStringUtils.getBuilder("乘运公司：").append(courier_name).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorText)).create());
        tv_courier_number.setText(SpannableStringUtils.getBuilder("订单编号：").append(courier_postid).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorText)).create());
        tv_courier_phone.setText(SpannableStringUtils.getBuilder("官方电话：").append(courier_phone).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorText)).create());
        // Copies the raw tracking number, not the labelled text, so the clipboard gets only the
        // number.
        tv_courier_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtyUtils.copyText(mActivity, courier_postid);
            }
        });
        // Passes the raw phone string to AtyUtils.callPhone. A null extra is passed through
        // unchanged.
        tv_courier_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AtyUtils.callPhone(mActivity, courier_phone);
            }
        });
    }

    @Override
    public void initData() {
        // getTimeStateBean is the only query started here, so the list is filled only from
        // API.freight_search.
        getTimeStateBean();
    }

    private void getCourierMsgList() {
        ShowDialog("正在查询物流信息...");
        Map<String, String> map = new HashMap<>();
        map.put("type", courier_type);
        map.put("postid", courier_postid);
        ZmNetUtils.request(new ZmStringRequest(URL_KUAI_DI, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                AtyUtils.i("查询物流信息", response);
                JSONObject object = JSON.parseObject(response);
                if (TextUtils.equals(object.getString("status"), "200")) {
                    List<CourierMsgList> list = JSON.parseArray(object.getJSONArray("data").toString(), CourierMsgList.class);
                    lv_courier.setAdapter(new ZmAdapter<CourierMsgList>(mActivity, list, R.layout.item_courier_msg_list) {
                        @Override
                        public void init(ZmHolder holder, CourierMsgList courierMsgList, int position) {
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            TextView tv_courier_time1 = holder.getView(R.id.tv_courier_time1);
                            TextView tv_courier_time2 = holder.getView(R.id.tv_courier_time2);
                            try {
                                tv_courier_time1.setText(new SimpleDateFormat("MM-dd").format(format.parse(courierMsgList.time)));
                                tv_courier_time2.setText(new SimpleDateFormat("HH:mm").format(format.parse(courierMsgList.time)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            TextView tv_courier_context = holder.getView(R.id.tv_courier_context);
                            tv_courier_context.setText(courierMsgList.context);
                            tv_courier_context.setTextColor(ContextCompat.getColor(mContext, position == 0 ? R.color.colorText : R.color.color_darker_grays));
                            ImageView iv_point = holder.getView(R.id.iv_point);
                            iv_point.setImageResource(position == 0 ? R.drawable.courier_red : R.drawable.courier_gray);
                        }
                    });
                } else {
                    AtyUtils.showShort(mActivity, object.getString("message"), false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissDialog();
                AtyUtils.i("查询物流信息", error.toString());
                AtyUtils.showShort(mActivity, "查询物流信息失败，请稍后再试！", false);
            }
        }));
    }

    /**
     * Sends the tracking number as tracking_number and the carrier code as carrier_code. The
     * progress dialog opened next is closed first thing in both the success and the error
     * listener.
     */
    private void getTimeStateBean() {
        ShowDialog("正在查询物流信息...");
        Map<String, String> map = new HashMap<>();
        map.put("tracking_number", courier_postid);
        map.put("carrier_code", courier_type);
        ZmNetUtils.request(new ZmStringRequest(API.freight_search, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before any parsing, so it closes even when the body
                // cannot be handled.
                dismissDialog();
                AtyUtils.i("查询物流信息", response);
                JSONObject object = JSON.parseObject(response);
                // Only a code of "200" counts as success. Any other code shows the server's
                // message field as a toast.
                if (object.getString("code").equals("200")) {
                    // Walks data.items[0].origin_info.trackinfo, checking each step for null or
                    // empty. For example, an empty items array makes originInfo null, then
                    // jsonArray null, and the list is left untouched with no message shown.
                    JSONArray items = object.getJSONObject("data").getJSONArray("items");
                    JSONObject originInfo = items != null && items.size() > 0 ? items.getJSONObject(0).getJSONObject("origin_info") : null;
                    JSONArray jsonArray = originInfo == null ? null : originInfo.getJSONArray("trackinfo");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        // Maps each track entry onto TimeStateBean. Its Date field feeds the time
                        // columns and its StatusDescription field feeds the text.
                        final List<TimeStateBean> list = JSON.parseArray(jsonArray.toJSONString(), TimeStateBean.class);
                        lv_courier.setAdapter(new ZmAdapter<TimeStateBean>(mActivity, list, R.layout.item_courier_msg_list) {
                            @Override
                            public void init(ZmHolder holder, TimeStateBean courierMsgList, int position) {
                                // Date is expected in "yyyy-MM-dd HH:mm:ss" form. It is parsed
                                // twice and re-formatted into a month-day line and an hour-minute
                                // line.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                TextView tv_courier_time1 = holder.getView(R.id.tv_courier_time1);
                                TextView tv_courier_time2 = holder.getView(R.id.tv_courier_time2);
                                // On a parse failure, both time views are cleared.
                                try {
                                    tv_courier_time1.setText(new SimpleDateFormat("MM-dd").format(format.parse(courierMsgList.Date)));
                                    tv_courier_time2.setText(new SimpleDateFormat("HH:mm").format(format.parse(courierMsgList.Date)));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    tv_courier_time1.setText("");
                                    tv_courier_time2.setText("");
                                }
                                TextView tv_courier_context = holder.getView(R.id.tv_courier_context);
                                tv_courier_context.setText(courierMsgList.StatusDescription);
                                // Position 0 gets the darker colorText and the red dot, and every
                                // later row gets gray text and a gray dot. This marks the first
                                // entry in the order the server sent.
                                tv_courier_context.setTextColor(ContextCompat.getColor(mContext, position == 0 ? R.color.colorText : R.color.color_darker_grays));
                                ImageView iv_point = holder.getView(R.id.iv_point);
                                iv_point.setImageResource(position == 0 ? R.drawable.courier_red : R.drawable.courier_gray);
                            }
                        });
                    }
                } else {
                    ToastUtils.showToast(mActivity, object.getString("message"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the dialog closes, the error is logged and a
                // generic failure toast is shown. The list keeps whatever it held before.
                dismissDialog();
                AtyUtils.i("查询物流信息", error.toString());
                AtyUtils.showShort(mActivity, "查询物流信息失败，请稍后再试！", false);
            }
        }));
    }
}
