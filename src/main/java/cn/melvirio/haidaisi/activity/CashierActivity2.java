/*
 * Cashier screen that takes an amount and an order type straight from the launching Intent and
 * lets the user pick one of two payment helpers. It posts an order to API.payorder_add with user
 * id, token, type and amount, then passes the returned bill number and notify path to WXPay or
 * AliPayV2. The payType field chosen on screen selects the helper, while the value and type fields
 * fill the request. Results come back through the listener methods at the bottom. Each of them
 * except initWxOrderSuccess finishes the activity, after opening PaySuccessActivity on success.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.utils.PreferenceHelper;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.alipay.AliPayV2;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.OrderBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.wxapi.WXPay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;

public class CashierActivity2 extends HdBaseActivity implements View.OnClickListener,
        AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener {

    private ImageView iv_weixin,iv_zhifubao;
    private LinearLayout ll_pay_weixin,ll_pay_zhifubao;
    private TextView tv_pay,tv_value;

    /**
     * Chosen method: "1" for the WXPay row, "2" for the AliPayV2 row; while it is empty, onClick
     * refuses to call commit.
     */
    private String payType = "";
    protected AliPayV2 mAliPayV2;
    private IWXAPI msgApi;
    private WXPay wXPayUtils;

    /**
     * Amount from the "amount" extra; it is sent as the request's "amount" and shown with a
     * currency sign.
     */
    private String value;
    /**
     * Order type from the "type" extra, sent unchanged in the request.
     */
    private String type = "";

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_cashier);

        ((TextView) findViewById(R.id.title)).setText("收银台");

    }

    @Override
    public void initViews() {
        iv_weixin = (ImageView) findViewById(R.id.iv_weixin);
        iv_zhifubao = (ImageView) findViewById(R.id.iv_zhifubao);
        ll_pay_weixin = (LinearLayout) findViewById(R.id.ll_pay_weixin);
        ll_pay_zhifubao = (LinearLayout) findViewById(R.id.ll_pay_zhifubao);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_value = (TextView) findViewById(R.id.tv_value);
        ll_pay_weixin.setOnClickListener(this);
        ll_pay_zhifubao.setOnClickListener(this);
        tv_pay.setOnClickListener(this);
    }

    @Override
    public void initData() {
       value = getIntent().getStringExtra("amount");
       type = getIntent().getStringExtra("type");

        // commit strips the first character of this text with substring(1) to get the amount for
        // the payment helper, so "50" is shown as "￥50" and paid as "50".
        tv_value.setText("￥"+value);

        // 支付宝支付
        mAliPayV2 = new AliPayV2(mActivity);
        // Listeners are registered here so result callbacks reach this activity; this has to
        // happen before any payment starts.
        mAliPayV2.setOnAliPayV2ResultListener(this);

        // 微信支付
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // A true flag in the "wxpayresult" store closes this screen on resume; it is reset to
        // false right after, so a later resume does not close a screen again.
        if (PreferenceHelper.readBoolean(mActivity, "wxpayresult", "temp",
                false)) {
            finish();
            PreferenceHelper.write(mActivity, "wxpayresult", "temp", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_pay_weixin:
                // The two branches swap the checkbox images so only one option looks checked.
                iv_weixin.setImageResource(R.drawable.checkbox_on_img);
                iv_zhifubao.setImageResource(R.drawable.checkbox_off_img);
                payType = "1";
                break;
            case R.id.ll_pay_zhifubao:
                payType = "2";
                iv_weixin.setImageResource(R.drawable.checkbox_off_img);
                iv_zhifubao.setImageResource(R.drawable.checkbox_on_img);
                break;
            case R.id.tv_pay:
                // With no method chosen, a toast is shown and nothing is sent.
                if (TextUtils.isEmpty(payType)) {
                    ToastUtils.showToast(mActivity, "强选择支付方式");
                } else {
                    commit();
                }
                break;

        }
    }

    private void commit() {
        // Without a connection no request is sent, and control goes to
        // ZmNetUtils.setNetworkConnect instead.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getUseridMap();
            // The token is AESUtils.encode applied to MyApplication.mID and is sent alongside the
            // plain id; if getUseridMap already holds a "userid" key, the next put replaces it.
            params.put("token", AESUtils.encode(MyApplication.mID));
            params.put("userid", MyApplication.mID);
            params.put("type",type);
            // The server receives the raw extra as the amount, while the payment helpers below
            // take it from the displayed text.
            params.put("amount",value);

            // The dialog is dismissed on both the response path and the error path.
            ShowDialog("");
            ZmNetUtils.request(new ZmStringRequest(API.payorder_add, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    L.i("获取下单数据", s);
                    // A null or empty body counts as a network problem and stops here.
                    if (s == null || s.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }
                    JSONObject object = JSON.parseObject(s);
                    // Any code other than "200" ends without a message; the dialog is already
                    // gone.
                    if (object.getString("code").equals("200")) {

                        // Only the first element of the "data" array is read as the order.
                        OrderBean user = JSON.parseObject(object.getJSONArray("data").get(0).toString(),OrderBean.class);

                        if(user != null){
                            // payType "1" pays through WXPay, and "2" goes to AliPayV2. Both get
                            // the bill number and API.IP joined with the matching notify path.
                            if (payType.equals("1")) {
                                wXPayUtils.pay("会员付费", ""+tv_value.getText().toString().substring(1),user.BillNumber,API.IP+user.WxpayNotify,"");
                            } else {
                                mAliPayV2.payV2(""+tv_value.getText().toString().substring(1), "会员付费", "会员付费"+tv_value.getText().toString().substring(1)+"元",user.BillNumber,API.IP+user.AlipayNotify,"");
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Failure logs the Volley error, closes the dialog and shows a retry message;
                    // the screen stays open so pay can be tapped again.
                    AtyUtils.i("收藏列表", volleyError.toString());
                    dismissDialog();
                    AtyUtils.showShort(mActivity,
                            "加载失败，请稍后再试！", false);
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }



    // 支付宝支付
    @Override
    public void aliPayV2Success() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        // The success screen is started before this one finishes, so the user lands on it.
        startActivity(new Intent(mActivity, PaySuccessActivity.class));
        cancelPay();
    }

    @Override
    public void aliPayV2Failed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付失败", false);
        cancelPay();
    }

    /**
     * Shared exit for the result callbacks; it only finishes the activity.
     */
    public void cancelPay() {
        finish();
    }

    // 微信支付
    @Override
    public void initWxOrderSuccess() {
        // Creating the prepay order does not close the screen, since the payment itself still has
        // to follow.
        dismissDialog();
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
    }

    @Override
    public void initWxOrderFailed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
        cancelPay();
    }

    @Override
    public void payWxSuccess() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        startActivity(new Intent(mActivity, PaySuccessActivity.class));
        cancelPay();
    }

    @Override
    public void payWxFailed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付失败", false);
        cancelPay();
    }

    @Override
    public void payWxCancel() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付取消", false);
        cancelPay();
    }

}
