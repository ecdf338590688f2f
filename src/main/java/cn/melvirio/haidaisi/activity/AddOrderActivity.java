/*
 * Runs the order-confirmation screen. It loads the order, either from a server confirm call or, in
 * member-purchase mode (type 3), from a single goods/spec/warehouse passed in the intent, and
 * fills the goods list, freight and totals. It tracks the receiving and sending address ids, which
 * are picked through address activities whose results come back in onActivityResult. Tapping pay
 * checks for a receiving address, opens a pay-type dialog and submits the order. The reply's order
 * info is handed to the WeChat or Alipay helper. Their result callbacks open the success or
 * order-details screen and then close this one.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.OrderGoodsAdapter;
import cn.melvirio.haidaisi.alipay.AliPayV2;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.AddOrderData;
import cn.melvirio.haidaisi.bean.AddressList;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsStandardType;
import cn.melvirio.haidaisi.bean.GoodsWareHouse;
import cn.melvirio.haidaisi.bean.OrderBean;
import cn.melvirio.haidaisi.bean.ShoppingCartGoodsList;
import cn.melvirio.haidaisi.dialog.DefaultHintDialog;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.dialog.PayTypeDialog;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddOrderActivity extends BaseActivity implements AliPayV2.OnAliPayV2ResultListener,
        WXPay.OnWxPayResultListener, View.OnClickListener {

    private int type;// 3 会员购
    /**
     * Filled from the submit response; the payment callbacks open a result screen only when it is
     * non-empty.
     */
    private String order_id;
    private LinearLayout ll_add_address_to;
    private LinearLayout ll_choose_address_to;
    private TextView tv_user_name_to;
    private TextView tv_user_phone_to;
    private TextView tv_user_address_to;
    private LinearLayout ll_add_address_from;
    private LinearLayout ll_choose_address_from;
    private TextView tv_user_name_from;
    private TextView tv_user_phone_from;
    private TextView tv_user_address_from;
    private ListView lv_goods;
    private TextView tv_place_name;
    private TextView tv_order_freight;
    private EditText et_order_remark;
    private TextView tv_goods_price;
    private TextView tv_pay_price;
    private TextView tv_pay_order;

    /**
     * "0" means no address chosen: addressId1 is the receiving address, addressId2 the sending
     * one; setAddress writes both, and "0" in addressId1 blocks payment.
     */
    private String addressId1 = "0";
    private String addressId2 = "0";
    private AddOrderData dataBean;
    private PayTypeDialog payTypeDialog;

    private AliPayV2 mAliPayV2;
    private WXPay wXPayUtils;

    /**
     * Intent strings that are passed unchanged to both the confirm request and the non-member
     * submit request.
     */
    private String Warehouseid;
    private String Type;
    private String Data;

    /**
     * Read only in member-purchase mode (type 3), to build the local order in initData and the
     * goodsid, spec and warehouse ids in addOrder.
     */
    private GoodsInfoBeans vipData;
    private GoodsStandardType standardType;
    private GoodsWareHouse place;

    @Override
    public void onCreateThisActivity() {
        // Both payment helpers get this activity as their listener before any order can be paid,
        // so their results always reach the callbacks below.
        mAliPayV2 = new AliPayV2(mActivity);
        mAliPayV2.setOnAliPayV2ResultListener(this);
        wXPayUtils = new WXPay(mActivity);
        wXPayUtils.setOnWxPayResultListener(this);
        // With no "type" extra the screen uses the server-confirm path (1).
        type = getIntent().getIntExtra("type", 1);
        Warehouseid = getIntent().getStringExtra("Warehouseid");
        Type = getIntent().getStringExtra("Type");
        Data = getIntent().getStringExtra("Data");

        vipData = (GoodsInfoBeans) getIntent().getSerializableExtra("vipData");
        standardType = (GoodsStandardType) getIntent().getSerializableExtra("standardType");
        place = (GoodsWareHouse) getIntent().getSerializableExtra("place");

        setContentView(R.layout.activity_add_order);
        ((TextView) findViewById(R.id.title)).setText("确认订单");
    }

    /**
     * 初始化视图控件
     */
    @Override
    public void initViews() {
        ll_add_address_to = (LinearLayout) findViewById(R.id.ll_add_address_to);
        ll_choose_address_to = (LinearLayout) findViewById(R.id.ll_choose_address_to);
        tv_user_name_to = (TextView) findViewById(R.id.tv_user_name_to);
        tv_user_phone_to = (TextView) findViewById(R.id.tv_user_phone_to);
        tv_user_address_to = (TextView) findViewById(R.id.tv_user_address_to);

        ll_add_address_from = (LinearLayout) findViewById(R.id.ll_add_address_from);
        ll_choose_address_from = (LinearLayout) findViewById(R.id.ll_choose_address_from);
        tv_user_name_from = (TextView) findViewById(R.id.tv_user_name_from);
        tv_user_phone_from = (TextView) findViewById(R.id.tv_user_phone_from);
        tv_user_address_from = (TextView) findViewById(R.id.tv_user_address_from);

        lv_goods = (ListView) findViewById(R.id.lv_goods);

        tv_place_name = (TextView) findViewById(R.id.tv_place_name);
        tv_order_freight = (TextView) findViewById(R.id.tv_order_freight);
        et_order_remark = (EditText) findViewById(R.id.et_order_remark);
        tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
        tv_pay_order = (TextView) findViewById(R.id.tv_pay_order);

        // Member purchase has no sending-address row, so addressId2 stays "0"; addOrder does not
        // send it in that mode.
        findViewById(R.id.rl_add_address_from).setVisibility(type == 3 ? View.GONE : View.VISIBLE);

        tv_pay_order.setOnClickListener(this);
        ll_add_address_to.setOnClickListener(this);
        ll_choose_address_to.setOnClickListener(this);
        ll_add_address_from.setOnClickListener(this);
        ll_choose_address_from.setOnClickListener(this);

        // A long press on the chosen sending address asks for confirmation, and the confirm button
        // (index 1) clears it.
        ll_choose_address_from.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new DefaultHintDialog(mActivity).showHintDialog2("点击确定删除发货地址，\n删除后将默认平台发货！", new OnCallbackListener() {

                    @Override
                    public void onCallback(int index, Object... values) {
                        if (index == 1) {
                            // A null address resets addressId2 to "0" and shows the "add" row
                            // again.
                            setAddress(2, null);
                        }
                    }
                });
                return true;
            }
        });
    }

    /**
     * 加载要显示的数据
     */
    @Override
    public void initData() {
        // Member mode needs no server round trip: it builds a one-item order with quantity 1,
        // freight 0 and a total equal to the spec price. For example, a spec price of 199 shows a
        // payable amount of 199.
        if (type == 3) {
            AddOrderData data = new AddOrderData();
            data.GoodsList = new ArrayList<>();
            ShoppingCartGoodsList cartGoods = new ShoppingCartGoodsList();
            cartGoods.Pic = vipData.Pic;
            cartGoods.GoodsName = vipData.Name;
            cartGoods.PropertiesName = standardType.PropertiesName;
            cartGoods.Price = standardType.Price;
            cartGoods.Nums = 1;
            data.GoodsList.add(cartGoods);
            data.WarehouseName = place.Name;
            data.Feight = 0;
            data.TotalAmount = standardType.Price;
            initOrder(data);
        } else {
            // Asks the server to confirm the cart or goods data. Only the first element of "data"
            // is used, and it is used only when code is "200" and the array is non-empty.
            // Otherwise, and on network error, dataBean stays null and the pay button does
            // nothing.
            Map<String, String> map = new HashMap<>();
            map.put("token", AESUtils.encode(MyApplication.mID));
            map.put("userid", MyApplication.mID);
            map.put("warehouseid", Warehouseid);
            map.put("type", Type);
            map.put("data", Data);
            ZmStringRequest request = new ZmStringRequest(API.shoporder_confirm, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AtyUtils.i("确认订单-页面数据", response);
                            JSONObject object = JSON.parseObject(response);
                            if (TextUtils.equals(object.getString("code"), "200")) {
                                JSONArray jsonArray = object.getJSONArray("data");
                                if (jsonArray != null && jsonArray.size() > 0) {
                                    List<AddOrderData> list = JSON.parseArray(jsonArray.toJSONString(), AddOrderData.class);
                                    initOrder(list.get(0));
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("确认订单-页面数据", error.toString());
                }
            });
            ZmNetUtils.request(request);
        }
    }

    /**
     * 获取地址
     */
    private void getAddress(final int index) {
        // Gets the user's address list for the given group (1 receiving, 2 sending) with an empty
        // keyword.
        Map<String, String> map = new HashMap<>();
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        map.put("group", "" + index);
        map.put("keywords", "");

        ZmStringRequest request = new ZmStringRequest(API.myaddress_getlist, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        AtyUtils.i("获取地址", response);
                        JSONObject object = JSON.parseObject(response);
                        if (TextUtils.equals(object.getString("code"), "200")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray != null && jsonArray.size() > 0) {
                                List<AddressList> list = JSON.parseArray(jsonArray.toJSONString(), AddressList.class);
                                // The first address returned becomes the shown one. An empty list
                                // leaves the current address unchanged.
                                setAddress(index, list.get(0));
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AtyUtils.i("获取地址", error.toString());
            }
        });
        ZmNetUtils.request(request);
    }

    /**
     * 显示地址信息
     */
    private void setAddress(int index, AddressList address) {
        // Index 1 updates the receiving panel and index 2 the sending panel; any other index is
        // ignored. Exactly one of the "add" row and the "chosen" row is visible, depending on
        // whether address is null.
        if (index == 1) {
            addressId1 = address == null ? "0" : address.ID;
            ll_add_address_to.setVisibility(address == null ? View.VISIBLE : View.GONE);
            ll_choose_address_to.setVisibility(address != null ? View.VISIBLE : View.GONE);
            if (address != null) {
                tv_user_name_to.setText(address.Name);
                tv_user_phone_to.setText(AtyUtils.formatMobile(address.Telephone));
                // The full address is province + city + district + details joined with no
                // separators.
                tv_user_address_to.setText(address.ProvinceName + address.CityName + address.DistrictName + address.Details);
            }
        } else if (index == 2) {
            addressId2 = address == null ? "0" : address.ID;
            ll_add_address_from.setVisibility(address == null ? View.VISIBLE : View.GONE);
            ll_choose_address_from.setVisibility(address != null ? View.VISIBLE : View.GONE);
            if (address != null) {
                tv_user_name_from.setText(address.Name);
                tv_user_phone_from.setText(AtyUtils.formatMobile(address.Telephone));
                tv_user_address_from.setText(address.ProvinceName + address.CityName + address.DistrictName + address.Details);
            }
        }
    }

    /**
     * 显示商品信息
     */
    private void initOrder(AddOrderData dataBean) {
        // Stores the order so the pay button and addOrder can later read the totals; a null order
        // leaves the views empty.
        this.dataBean = dataBean;
        if (this.dataBean != null) {
            // A server-supplied address wins. Without one, the list request fills the receiving
            // address once it replies.
            if (this.dataBean.AddressList != null && this.dataBean.AddressList.size() > 0) {
                setAddress(1, this.dataBean.AddressList.get(0));
            } else {
                getAddress(1);
            }
            if (this.dataBean.GoodsList != null && this.dataBean.GoodsList.size() > 0) {
                // Copies Price and Pic into GoodsPrice and GoodsPic on each item, so the adapter
                // can read the goods fields it uses.
                for (int i = 0; i < this.dataBean.GoodsList.size(); i++) {
                    ShoppingCartGoodsList bean = this.dataBean.GoodsList.get(i);
                    bean.GoodsPrice = bean.Price;
                    bean.GoodsPic = bean.Pic;
                }
            }
            // The last argument is 1 in member mode and 0 otherwise.
            lv_goods.setAdapter(new OrderGoodsAdapter(mActivity, this.dataBean.GoodsList, type == 3 ? 1 : 0));
            tv_place_name.setText(this.dataBean.WarehouseName);
            tv_order_freight.setText("¥ " + AtyUtils.get2Point(this.dataBean.Feight));
            tv_goods_price.setText(SpannableStringUtils.getBuilder("共" + this.dataBean.getGoodsCount() + "件商品，")
                    .append("小计：").setProportion(0.8f).setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_darker_gray))
                    .append("¥ " + AtyUtils.get2Point(this.dataBean.TotalAmount)).create());
            // Payable amount is goods total plus freight; for example, 99.5 and 10 give 109.5
            // before get2Point formats it.
            tv_pay_price.setText("¥ " + AtyUtils.get2Point(this.dataBean.TotalAmount + this.dataBean.Feight));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The add screen is started with request code 1, so onActivityResult reloads the list
            // instead of expecting an address object.
            case R.id.ll_add_address_to:// 添加收货地址
                startActivityForResult(new Intent(mActivity, AddAddressActivity.class).putExtra("index", 1), 1);
                break;
            case R.id.ll_choose_address_to:// 选择收货地址
                startActivityForResult(new Intent(mActivity, AddressListActivity.class).putExtra("index", 1).putExtra("isReturn", true), 2);
                break;
            case R.id.ll_add_address_from:// 添加发货地址
            case R.id.ll_choose_address_from:// 选择发货地址
                // Adding or changing the sending address both go to the chooser with index 2,
                // which comes back through request code 2.
                startActivityForResult(new Intent(mActivity, AddressListActivity.class).putExtra("index", 2).putExtra("isReturn", true), 2);
                break;
            case R.id.tv_pay_order:// 支付订单
                // Nothing can be paid until the order data has loaded.
                if (dataBean == null)
                    return;
                if (TextUtils.isEmpty(addressId1) || TextUtils.equals(addressId1, "0")) {
                    AtyUtils.showShort(mActivity, "请添加收货地址", false);
                    return;
                }
                // The dialog is built once, with the amount known at that moment; later taps only
                // reshow it. Its chosen index goes to addOrder as the payment way.
                if (payTypeDialog == null) {
                    payTypeDialog = new PayTypeDialog(mActivity, new OnCallbackListener() {

                        @Override
                        public void onCallback(int index, Object... values) {
                            addOrder(index);
                        }
                    });
                    payTypeDialog.showPayTypeDialog(dataBean.TotalAmount + dataBean.Feight);
                } else {
                    payTypeDialog.showDialog();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:// 添加收货地址成功
                    // The add screen returns only an index, so the address list is fetched again
                    // and its first entry is shown.
                    getAddress(data.getIntExtra("index", 1));
                    break;
                case 2:// 选择地址成功
                    // The chooser returns the selected address itself under "addr"; an index
                    // defaulting to 1 means the receiving panel.
                    setAddress(data.getIntExtra("index", 1), (AddressList) data.getSerializableExtra("addr"));
                    break;
            }
        }
    }

    /**
     * 添加订单
     */
    private void addOrder(final int type) {
        ShowDialog("正在提交订单...");
        Map<String, String> map = new HashMap<>();
        map.put("token", AESUtils.encode(MyApplication.mID));
        map.put("userid", MyApplication.mID);
        if (this.type == 3) {
            map.put("goodsid", vipData.ID);
            map.put("goodsspectypeid", standardType.ID);
            map.put("addressid", addressId1);
            map.put("warehouseid", place.ID);
        } else {
            map.put("receiveAddressId", addressId1);
            map.put("sendAddressId", addressId2);
            map.put("warehouseid", Warehouseid);
            map.put("type", Type);
            map.put("data", Data);
        }
        map.put("remark", AtyUtils.getText(et_order_remark));
        // A way of 1 starts WeChat pay and 2 starts Alipay when the reply arrives; any other value
        // submits the order without starting a payment.
        map.put("paymentway", type + "");
        AtyUtils.i("提交订单", map.toString());
        ZmStringRequest request = new ZmStringRequest(this.type == 3 ? API.vip_addorder : API.shoporder_add, map,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissDialog();
                        AtyUtils.i("提交订单", response);
                        // The caller gets RESULT_OK whenever the server replies, before the code
                        // is checked; the server message is shown either way.
                        AddOrderActivity.this.setResult(RESULT_OK);
                        JSONObject object = JSON.parseObject(response);
                        AtyUtils.showShort(mActivity, object.getString("message"), false);
                        if (object.getString("code").equals("200")) {
                            // Only the first element of "data" is read; its OrderInfo is JSON for
                            // WeChat and a plain order string for Alipay.
                            OrderBean orderBean = JSON.parseObject(object.getJSONArray("data").get(0).toString(), OrderBean.class);
                            if (orderBean != null) {
                                order_id = orderBean.OrderID;
                                if (type == 1) {
                                    wXPayUtils.genPayReq(JSON.parseObject(orderBean.OrderInfo, WXPayData.class));
                                } else if (type == 2) {
                                    Log.i("tian", orderBean.OrderInfo);
                                    mAliPayV2.payV2(orderBean.OrderInfo);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure closes the progress dialog and keeps the screen open, so the
                // user can try again.
                dismissDialog();
                AtyUtils.i("提交订单", error.toString());
                AtyUtils.showShort(mActivity, "提交订单失败，请稍后再试！", false);
            }
        });
        ZmNetUtils.request(request);
    }

    @Override
    public void aliPayV2Success() {
        // Payment success opens the success screen with the order id, then closes this screen.
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        if (!TextUtils.isEmpty(order_id)) {
            startActivity(new Intent(mActivity, AddOrderSuccessActivity.class)
                    .putExtra("order_id", order_id));
        }
        cancelPay();
    }

    /**
     * Alipay failure opens the order details so payment can continue there, then closes this
     * screen.
     */
    @Override
    public void aliPayV2Failed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付失败", false);
        if (!TextUtils.isEmpty(order_id)) {
            startActivity(new Intent(mActivity, UserOrderDetailsActivity.class)
                    .putExtra("order_id", order_id));
        }
        cancelPay();
    }

    /**
     * 取消支付
     */
    public void cancelPay() {
        finish();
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
        cancelPay();
    }

    /**
     * As with Alipay, success leads to the success screen, and failure or cancel leads to the
     * order details.
     */
    @Override
    public void payWxSuccess() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付成功", false);
        if (!TextUtils.isEmpty(order_id)) {
            startActivity(new Intent(mActivity, AddOrderSuccessActivity.class)
                    .putExtra("order_id", order_id));
        }
        cancelPay();
    }

    @Override
    public void payWxFailed() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付失败", false);
        if (!TextUtils.isEmpty(order_id)) {
            startActivity(new Intent(mActivity, UserOrderDetailsActivity.class)
                    .putExtra("order_id", order_id));
        }
        cancelPay();
    }

    @Override
    public void payWxCancel() {
        dismissDialog();
        AtyUtils.showShort(mActivity, "支付取消", false);
        if (!TextUtils.isEmpty(order_id)) {
            startActivity(new Intent(mActivity, UserOrderDetailsActivity.class)
                    .putExtra("order_id", order_id));
        }
        cancelPay();
    }
}
