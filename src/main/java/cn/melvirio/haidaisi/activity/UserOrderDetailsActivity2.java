/*
 * Shows the refund details of one order. The order id comes from the intent, and the activity
 * closes when that id is empty. initData posts the token, the user id and the order id to the
 * refund-info endpoint. On a "200" reply, the first record in the data array goes to
 * setOrderDetails, which fills the amount, type, reason and phone fields and highlights the
 * progress steps that the refund status has reached. setOrderDetails writes to the views that
 * initViews looks up, so those views must be bound before any reply arrives.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.UserRefundOrderDetails;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOrderDetailsActivity2 extends BaseActivity {

    private boolean isTeam;
    private String order_id;
    private int state;

    private TextView tv_refund_money;
    private TextView tv_refund_type;
    private TextView tv_refund_reason;
    private TextView tv_refund_phone;
    private TextView tv_point1;
    private TextView tv_state1;
    private TextView tv_content1;
    private TextView tv_point2;
    private TextView tv_state2;
    private TextView tv_content2;
    private TextView tv_point3;
    private TextView tv_state3;
    private TextView tv_content3;
    private TextView tv_point4;
    private TextView tv_state4;
    private TextView tv_content4;

    /**
     * Holds the last record passed to setOrderDetails. It may be null, and then nothing is drawn.
     */
    private UserRefundOrderDetails dataBean;

    @Override
    public void onCreateThisActivity() {
        isTeam = getIntent().getBooleanExtra("isTeam", false);
        order_id = getIntent().getStringExtra("order_id");
        // When the intent has no "state" extra, state defaults to 2.
        state = getIntent().getIntExtra("state", 2);
        if (TextUtils.isEmpty(order_id)) {
            // finish() does not return from this method, so the layout and title below are still
            // set for an empty order id.
            finish();
        }
        setContentView(R.layout.activity_user_order_details2);
        ((TextView) findViewById(R.id.title)).setText("退款详情");
    }

    @Override
    public void initViews() {
        tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
        tv_refund_type = (TextView) findViewById(R.id.tv_refund_type);
        tv_refund_reason = (TextView) findViewById(R.id.tv_refund_reason);
        tv_refund_phone = (TextView) findViewById(R.id.tv_refund_phone);
        tv_point1 = (TextView) findViewById(R.id.tv_point1);
        tv_state1 = (TextView) findViewById(R.id.tv_state1);
        tv_content1 = (TextView) findViewById(R.id.tv_content1);
        tv_point2 = (TextView) findViewById(R.id.tv_point2);
        tv_state2 = (TextView) findViewById(R.id.tv_state2);
        tv_content2 = (TextView) findViewById(R.id.tv_content2);
        tv_point3 = (TextView) findViewById(R.id.tv_point3);
        tv_state3 = (TextView) findViewById(R.id.tv_state3);
        tv_content3 = (TextView) findViewById(R.id.tv_content3);
        tv_point4 = (TextView) findViewById(R.id.tv_point4);
        tv_state4 = (TextView) findViewById(R.id.tv_state4);
        tv_content4 = (TextView) findViewById(R.id.tv_content4);

    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // The token is built from the same user id as "userid", passed through AESUtils.encode.
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        map.put("orderid", order_id);
        ZmNetUtils.request(new ZmStringRequest(API.myshoporder_getrefundinfo, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("订单详情", response);
                JSONObject json = JSON.parseObject(response);
                // The code field is compared as a string. A missing code, or any code other than
                // "200", leaves the screen as the layout draws it.
                if (TextUtils.equals(json.getString("code"), "200")) {
                    JSONArray arr = json.getJSONArray("data");
                    // A missing or empty data array is ignored. With several records, only the
                    // first is shown.
                    if (arr != null && arr.size() > 0) {
                        List<UserRefundOrderDetails> parseArray = JSON.parseArray(arr.toJSONString(), UserRefundOrderDetails.class);
                        setOrderDetails(parseArray.get(0));
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("订单详情", error.toString());
            }
        }));
    }

    /**
     * Called from the network response with a freshly parsed record, and safe to call with null.
     */
    private void setOrderDetails(UserRefundOrderDetails dataBean) {
        this.dataBean = dataBean;
        if (this.dataBean != null) {
            // The amount is formatted by AtyUtils.get2Point and prefixed with the yuan sign. The
            // same formatted value is reused in the step 3 and step 4 texts below.
            tv_refund_money.setText("¥ " + AtyUtils.get2Point(this.dataBean.RefundMoney));
            tv_refund_type.setText(this.dataBean.RefundTypeName);
            tv_refund_reason.setText(this.dataBean.RefundReason);
            tv_refund_phone.setText(this.dataBean.RefundLinkPhone);
            // The cases fall through on purpose. Status 2 highlights step 4 and then step 3.
            // Status 1 highlights only step 3. Any other value leaves both steps as the layout
            // draws them. Steps 1 and 2 are never changed here.
            switch (this.dataBean.RefundStatus) {
                case 2:
                    tv_point4.setBackgroundResource(R.drawable.point_red2);
                    tv_state4.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                    tv_content4.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                case 1:
                    tv_point3.setBackgroundResource(R.drawable.point_red2);
                    tv_state3.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                    tv_content3.setTextColor(ContextCompat.getColor(mActivity, R.color.colorText));
                default:
                    break;
            }
            // The step 3 and step 4 texts are filled whatever the status is, so the amount appears
            // even in steps that are not highlighted.
            tv_content3.setText("您的退款申请已通过，" + AtyUtils.get2Point(this.dataBean.RefundMoney) + "元会在1~3个工作日退回您的账户！");
            tv_content4.setText(AtyUtils.get2Point(this.dataBean.RefundMoney) + "元已成功退回您的账户！");
        }
    }

}
