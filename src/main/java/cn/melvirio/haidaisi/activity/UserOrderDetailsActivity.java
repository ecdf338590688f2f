/*
 * Shows one shop order fetched from the server and offers the actions its state allows: pay,
 * cancel, request a refund, confirm receipt or view shipping. initViews binds the views and the
 * two payment helpers, and initData relies on them: it blanks the screen with
 * setOrderDetails(null), then getOrderDetails fills dataBean when the response arrives. onClick
 * reads dataBean to choose an action, and only acts once dataBean is set. When cancelling,
 * confirming, paying or refunding succeeds, the code sets UserOrderListFragment.isRefresh and
 * either reloads through initData or finishes. Payment outcomes come back through the AliPayV2 and
 * WXPay listener methods at the end.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.OrderGoodsAdapter;
import cn.melvirio.haidaisi.alipay.AliPayV2;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.OrderBean;
import cn.melvirio.haidaisi.bean.UserOrderDetails;
import cn.melvirio.haidaisi.dialog.CancelOrderDialog;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.dialog.PayTypeDialog;
import cn.melvirio.haidaisi.fragment.UserOrderListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;
import cn.melvirio.haidaisi.wxapi.WXPay;
import cn.melvirio.haidaisi.wxapi.WXPayData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOrderDetailsActivity extends BaseActivity implements AliPayV2.OnAliPayV2ResultListener,
        WXPay.OnWxPayResultListener, View.OnClickListener {

    /**
     * Set from the intent extra "isTeam". When true, no action button is ever shown, the buyer's
     * nickname is shown instead, and the flag is passed to the goods adapter.
     */
    private boolean isTeam;
    /**
     * Starts as the intent's order id and is used for the detail request; the pay flow overwrites
     * it with dataBean.ID so the success callbacks can hand it to AddOrderSuccessActivity.
     */
    private String order_id;
    private int state;
    /**
     * Null until a detail response with a non-empty data array arrives, and null again after each
     * initData call; onClick ignores taps while it is null.
     */
    private UserOrderDetails dataBean;

    private AliPayV2 mAliPayV2;// 阿里支付的工具类
    private WXPay wXPayUtils;// 微信支付的工具类

    private TextView tv_user_name_to, tv_user_phone_to, tv_user_address_to;
    private TextView tv_user_name_from, tv_user_phone_from, tv_user_address_from;
    private ListView lv_goods;
    private TextView tv_place_name, tv_order_freight, tv_order_remark, tv_pay_price;
    private TextView tv_order_no, tv_add_time, tv_pay_time;
    private TextView tv_send_time, tv_confirm_time, tv_finish_time;
    private TextView tv_order_state, tv_btn_refund, tv_btn_left, tv_btn_right;
    private TextView tv_buy_user;

    /**
     * Timeline rows for pay, send, confirm and finish times; setOrderDetails hides all four and
     * reveals them by status.
     */
    private LinearLayout ll_pay_time, ll_send_time, ll_confirm_time, ll_finish_time;

    @Override
    public void onCreateThisActivity() {
        // All three values come from the launching intent; state defaults to 2 when the extra is
        // missing.
        isTeam = getIntent().getBooleanExtra("isTeam", false);
        order_id = getIntent().getStringExtra("order_id");
        state = getIntent().getIntExtra("state", 2);
        // finish() does not return from this method, so the layout below is still set even when
        // the order id is missing.
        if (TextUtils.isEmpty(order_id)) {
            finish();
        }
        setContentView(R.layout.activity_user_order_details);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("订单详情");
    }

    @Override
    public void initViews() {
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliPayV2ResultListener(this);

        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);

        tv_user_name_to = (TextView) findViewById(R.id.tv_user_name_to);
        tv_user_phone_to = (TextView) findViewById(R.id.tv_user_phone_to);
        tv_user_address_to = (TextView) findViewById(R.id.tv_user_address_to);

        tv_user_name_from = (TextView) findViewById(R.id.tv_user_name_from);
        tv_user_phone_from = (TextView) findViewById(R.id.tv_user_phone_from);
        tv_user_address_from = (TextView) findViewById(R.id.tv_user_address_from);

        lv_goods = (ListView) findViewById(R.id.lv_goods);

        tv_place_name = (TextView) findViewById(R.id.tv_place_name);
        tv_order_freight = (TextView) findViewById(R.id.tv_order_freight);
        tv_order_remark = (TextView) findViewById(R.id.tv_order_remark);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);

        tv_order_no = (TextView) findViewById(R.id.tv_order_no);
        tv_add_time = (TextView) findViewById(R.id.tv_add_time);
        ll_pay_time = (LinearLayout) findViewById(R.id.ll_pay_time);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        ll_send_time = (LinearLayout) findViewById(R.id.ll_send_time);
        tv_send_time = (TextView) findViewById(R.id.tv_send_time);
        ll_confirm_time = (LinearLayout) findViewById(R.id.ll_confirm_time);
        tv_confirm_time = (TextView) findViewById(R.id.tv_confirm_time);
        ll_finish_time = (LinearLayout) findViewById(R.id.ll_finish_time);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);

        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_btn_refund = (TextView) findViewById(R.id.tv_btn_refund);
        tv_btn_left = (TextView) findViewById(R.id.tv_btn_left);
        tv_btn_right = (TextView) findViewById(R.id.tv_btn_right);

        tv_buy_user = (TextView) findViewById(R.id.tv_buy_user);
    }

    @Override
    public void initData() {
        // Blanking first hides stale values and buttons while the new request is pending; later
        // calls to initData after an action reuse this to reset the screen before reloading.
        setOrderDetails(null);
        getOrderDetails();
    }

    /**
     * Posts token (the user id passed through AESUtils.encode), userid and orderid; on success
     * only the first element of "data" is shown. Errors are only logged, so the screen stays
     * blank.
     */
    private void getOrderDetails() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        map.put("orderid", order_id);
        ZmNetUtils.request(new ZmStringRequest(API.myshoporder_getinfo, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                AtyUtils.i("订单详情", response);
                JSONObject object = JSON.parseObject(response);
                // TextUtils.equals also tolerates a missing "code" field, which simply counts as
                // failure.
                if (TextUtils.equals(object.getString("code"), "200")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    // A missing or empty data array leaves the blanked screen and dataBean still
                    // null.
                    if (jsonArray != null && jsonArray.size() > 0) {
                        List<UserOrderDetails> list = JSON.parseArray(jsonArray.toJSONString(), UserOrderDetails.class);
                        setOrderDetails(list.get(0));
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
     * Always resets every view to empty or hidden before filling, because the same views are
     * reused on each reload; without this, buttons or time rows from an earlier status would stay
     * visible. With a null item the screen stays blank and no click listeners are set.
     */
    private void setOrderDetails(UserOrderDetails item) {
        dataBean = item;
        tv_user_name_to.setText(null);
        tv_user_phone_to.setText(null);
        tv_user_address_to.setText(null);
        tv_user_name_from.setText(null);
        tv_user_phone_from.setText(null);
        tv_user_address_from.setText(null);
        lv_goods.setVisibility(View.GONE);
        tv_place_name.setText(null);
        tv_order_freight.setText(null);
        tv_order_remark.setText(null);
        tv_pay_price.setText(null);
        tv_order_no.setText(null);
        tv_add_time.setText(null);
        ll_pay_time.setVisibility(View.GONE);
        tv_pay_time.setText(null);
        ll_send_time.setVisibility(View.GONE);
        tv_send_time.setText(null);
        ll_confirm_time.setVisibility(View.GONE);
        tv_confirm_time.setText(null);
        ll_finish_time.setVisibility(View.GONE);
        tv_finish_time.setText(null);
        tv_order_state.setText(null);
        tv_btn_refund.setVisibility(View.GONE);
        tv_btn_left.setText(null);
        tv_btn_left.setVisibility(View.GONE);
        tv_btn_right.setText(null);
        tv_btn_right.setVisibility(View.GONE);
        tv_buy_user.setVisibility(View.GONE);
        if (dataBean != null) {
            tv_user_name_to.setText(dataBean.ReceiverName);
            tv_user_phone_to.setText(AtyUtils.formatMobile(dataBean.ReceiverTelephone));
            tv_user_address_to.setText(dataBean.ReceiverAddress);
            tv_user_name_from.setText(dataBean.SenderName);
            tv_user_phone_from.setText(AtyUtils.formatMobile(dataBean.SenderTelephone));
            tv_user_address_from.setText(dataBean.SenderAddress);
            lv_goods.setVisibility(View.VISIBLE);
            // The third argument is true only for OrderStatus 4; the last argument is passed as 1.
            lv_goods.setAdapter(new OrderGoodsAdapter(mActivity, dataBean.GoodsList, dataBean.OrderStatus == 4, isTeam, 1));
            tv_place_name.setText(dataBean.WarehouseName);
            tv_order_freight.setText("¥ " + AtyUtils.get2Point(dataBean.Freight));
            tv_order_remark.setText(dataBean.Remark);
            // The label depends on status: 1 gives "待付款：", any other status gives "实付款：", followed
            // by the payable amount in the red colour. For example, a status 1 order with
            // PayableAmount 12.5 shows the amount after "待付款：" via get2Point.
            tv_pay_price.setText(SpannableStringUtils.getBuilder(dataBean.OrderStatus == 1 ? "待付款：" : "实付款：")
                    .append("¥ " + AtyUtils.get2Point(dataBean.PayableAmount))
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_red2)).create());
            tv_order_no.setText(dataBean.SubOrderNumber);
            tv_add_time.setText(dataBean.AddTime);
            // No case ends with a break, so each status shows its own row plus all earlier ones.
            // For example, status 4 shows confirm, send and pay times, status 2 shows only the pay
            // time, and status 1 or any other value shows none.
            switch (dataBean.OrderStatus) {
                case 5:
                    ll_finish_time.setVisibility(View.VISIBLE);
                    tv_finish_time.setText(dataBean.FinishTime);
                case 4:
                    ll_confirm_time.setVisibility(View.VISIBLE);
                    tv_confirm_time.setText(dataBean.ReceiveTime);
                case 3:
                    ll_send_time.setVisibility(View.VISIBLE);
                    tv_send_time.setText(dataBean.SendTime);
                case 2:
                    ll_pay_time.setVisibility(View.VISIBLE);
                    tv_pay_time.setText(dataBean.PayTime);
            }
            // Precedence: cancellation wins over refund, and refund wins over the normal status.
            // Any RefundStatus of 0 or more shows its name, and only the normal path below can
            // show action buttons.
            if (dataBean.IsCancel) {
                tv_order_state.setText("已取消");
            } else if (dataBean.RefundStatus > -1) {
                tv_order_state.setText(dataBean.RefundStatusName);
            } else {
                tv_order_state.setText(dataBean.OrderStatusName);
                // Button layout per status when not a team order: 1 shows cancel and pay, 2 shows
                // refund on the right, 3 shows the refund button plus logistics and confirm
                // receipt, and 4 and 5 show only logistics. Other statuses show no buttons.
                switch (dataBean.OrderStatus) {
                    case 1:
                        if (!isTeam) {
                            tv_btn_left.setText("取消订单");
                            tv_btn_left.setVisibility(View.VISIBLE);
                            tv_btn_right.setText("立即支付");
                            tv_btn_right.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (!isTeam) {
                            tv_btn_right.setText("申请退款");
                            tv_btn_right.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 3:
                        if (!isTeam) {
                            tv_btn_refund.setVisibility(View.VISIBLE);
                            tv_btn_left.setText("查看物流");
                            tv_btn_left.setVisibility(View.VISIBLE);
                            tv_btn_right.setText("确认收货");
                            tv_btn_right.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 4:
                        if (!isTeam) {
                            tv_btn_left.setText("查看物流");
                            tv_btn_left.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5:
                        if (!isTeam) {
                            tv_btn_left.setText("查看物流");
                            tv_btn_left.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
            // The buyer's name is always set, but it is visible only for team orders.
            tv_buy_user.setVisibility(isTeam ? View.VISIBLE : View.GONE);
            tv_buy_user.setText("购买人：" + dataBean.NickName);
            // Listeners are attached only once data exists; hidden buttons cannot be tapped
            // anyway.
            tv_btn_refund.setOnClickListener(this);
            tv_btn_left.setOnClickListener(this);
            tv_btn_right.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Guards against taps that arrive after initData has cleared dataBean and before the
        // reload finishes.
        if (dataBean == null)
            return;
        switch (v.getId()) {
            case R.id.tv_btn_refund:// 申请退款
                // Request code 66 is matched in onActivityResult. "isFinish" is true from this
                // refund button, which is shown for status 3, and false from the status 2 right
                // button.
                startActivityForResult(new Intent(mActivity, AddRefundOrderActivity.class).putExtra("order_id",
                        dataBean.ID).putExtra("price", dataBean.PayableAmount).putExtra("isFinish", true), 66);
                break;
            case R.id.tv_btn_right:// 申请退款，支付订单，确认收货
                // The right button's meaning depends on OrderStatus at tap time: 1 pays, 2 opens
                // the refund screen, 3 confirms receipt, and any other value does nothing.
                if (dataBean.OrderStatus == 1) {
                    new PayTypeDialog(mActivity, new OnCallbackListener() {

                        @Override
                        public void onCallback(int index, Object... params) {
                            // Stored so the later success callbacks show the order that was
                            // actually paid.
                            order_id = dataBean.ID;
                            ShowDialog("正在支付订单，请稍后...");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("token", AESUtils.encode(MyApplication.mID));
                            map.put("userid", MyApplication.mID);
                            map.put("orderid", order_id);
                            // The dialog's index is sent as the payment way, and the response
                            // branches below treat 1 as WeChat and 2 as Alipay; any other index
                            // gets the request but starts no payment SDK.
                            map.put("paymentway", index + "");
                            ZmNetUtils.request(new ZmStringRequest(API.myshoporder_paynow, map, new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {
                                    dismissDialog();
                                    AtyUtils.i("支付订单", response);
                                    JSONObject object = JSON.parseObject(response);
                                    AtyUtils.showShort(mActivity, object.getString("message"), false);
                                    if (object.getString("code").equals("200")) {
                                        // Only the first element of "data" is read. Its OrderInfo
                                        // is parsed into WXPayData for WeChat, but passed as a raw
                                        // string to Alipay.
                                        OrderBean bean = JSON.parseObject(object.getJSONArray("data").get(0).toString(),
                                                OrderBean.class);
                                        if (bean != null) {
                                            if (index == 1) {// 微信
                                                wXPayUtils.genPayReq(JSON.parseObject(bean.OrderInfo, WXPayData.class));
                                            } else if (index == 2) {// 支付宝
                                                mAliPayV2.payV2(bean.OrderInfo);
                                            }
                                        }
                                    }
                                }
                            }, new Response.ErrorListener() {

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dismissDialog();
                                    AtyUtils.i("支付订单", error.toString());
                                    AtyUtils.showShort(mActivity, "支付订单失败，请稍后再试！", false);
                                }
                            }));
                        }
                    }).showPayTypeDialog(dataBean.PayableAmount);
                } else if (dataBean.OrderStatus == 2) {
                    startActivityForResult(new Intent(mActivity, AddRefundOrderActivity.class).putExtra("order_id",
                            dataBean.ID).putExtra("price", dataBean.PayableAmount).putExtra("isFinish", false), 66);
                } else if (dataBean.OrderStatus == 3) {
                    new DefaultHintDialog(mActivity).showHintDialog2("确认现在收货？", new OnCallbackListener() {

                        @Override
                        public void onCallback(int index, Object... params) {
                            // Only index 1 from the hint dialog sends the request; any other index
                            // closes without action.
                            if (index == 1) {
                                ShowDialog("正在确认收货，请稍后...");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("token", AESUtils.encode(MyApplication.mID));
                                map.put("userid", MyApplication.mID);
                                map.put("orderid", dataBean.ID);
                                ZmNetUtils.request(new ZmStringRequest(API.myshoporder_confirmreceive, map,
                                        new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {
                                                dismissDialog();
                                                AtyUtils.i("确认收货", response);
                                                JSONObject object = JSON.parseObject(response);
                                                AtyUtils.showShort(mActivity, object.getString("message"), false);
                                                if (object.getString("code").equals("200")) {
                                                    // Flags the order list for reload and refetches this
                                                    // order, so the screen moves to the next status and
                                                    // its buttons.
                                                    UserOrderListFragment.isRefresh = true;
                                                    initData();
                                                }
                                            }
                                        }, new Response.ErrorListener() {

                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                dismissDialog();
                                                AtyUtils.i("确认收货", error.toString());
                                                AtyUtils.showShort(mActivity, "确认收货失败，请稍后再试！", false);
                                            }
                                        }));
                            }
                        }
                    });
                }
                break;
            case R.id.tv_btn_left:// 取消订单，看物流
                if (dataBean.OrderStatus == 1) {
                    new CancelOrderDialog(mActivity, new OnCallbackListener() {

                        @Override
                        public void onCallback(int index, Object... params) {
                            // The cancel dialog passes the order id at position 0 and the reason
                            // text at position 2; position 1 is not read here.
                            String id = (String) params[0];
                            String remark = (String) params[2];
                            ShowDialog("正在取消订单，请稍后...");
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("token", AESUtils.encode(MyApplication.mID));
                            map.put("userid", MyApplication.mID);
                            map.put("orderid", id);
                            map.put("cancelreason", remark);
                            ZmNetUtils.request(new ZmStringRequest(API.myshoporder_cancelorder, map,
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {
                                            dismissDialog();
                                            AtyUtils.i("取消订单", response);
                                            JSONObject object = JSON.parseObject(response);
                                            AtyUtils.showShort(mActivity, object.getString("message"), false);
                                            if (object.getString("code").equals("200")) {
                                                UserOrderListFragment.isRefresh = true;
                                                // Unlike the other actions, a successful cancel
                                                // closes this screen and reports RESULT_OK to the
                                                // caller instead of reloading.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }
                                    }, new Response.ErrorListener() {

                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            dismissDialog();
                                            AtyUtils.i("取消订单", error.toString());
                                            AtyUtils.showShort(mActivity, "取消订单失败，请稍后再试！", false);
                                        }
                                    }));
                        }
                    }).showCancelOrderDialog(dataBean.ID);
                } else {
                    // Any status other than 1 opens the tracking screen with the goods cover and
                    // count plus the courier name, code, tracking number and phone from the order.
                    startActivity(new Intent(mActivity, SeeCourierActivity.class)
                            .putExtra("goods_image", dataBean.getGoodsCover())
                            .putExtra("goods_count", dataBean.getGoodsCount())
                            .putExtra("courier_name", dataBean.ExpressName)
                            .putExtra("courier_type", dataBean.ExpressCode)
                            .putExtra("courier_postid", dataBean.ExpressNo)
                            .putExtra("courier_phone", dataBean.ExpressPhone));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the refund screens, which use code 66, are handled; RESULT_OK marks
        // the list and reloads the detail, while cancel or other codes leave the screen unchanged.
        if (requestCode == 66) {
            if (resultCode == RESULT_OK) {
                UserOrderListFragment.isRefresh = true;
                initData();
            }
        }
    }

    @Override
    public void aliPayV2Success() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        startActivity(new Intent(mActivity, AddOrderSuccessActivity.class).putExtra("order_id", order_id));
        UserOrderListFragment.isRefresh = true;
        initData();
    }

    @Override
    public void aliPayV2Failed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付失败", false);
    }

    @Override
    public void initWxOrderSuccess() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
    }

    @Override
    public void initWxOrderFailed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
    }

    @Override
    public void payWxSuccess() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        startActivity(new Intent(mActivity, AddOrderSuccessActivity.class).putExtra("order_id", order_id));
        UserOrderListFragment.isRefresh = true;
        initData();
    }

    @Override
    public void payWxFailed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付失败", false);
    }

    @Override
    public void payWxCancel() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付取消", false);
    }
}
