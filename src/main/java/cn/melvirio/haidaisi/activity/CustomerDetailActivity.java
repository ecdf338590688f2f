/*
 * Shows and edits one customer, identified by the "id" intent extra that initData stores in ID.
 * getCostomerDetail posts userid and ID to API.xzb_customer_info and, on code "200", keeps the
 * first data entry in customerDetailBean and fills the text fields and counters. Name, phone and
 * address start locked and become editable only after tv_change is tapped; the title's right
 * option then calls customerUpdate, which posts the edited fields to API.xzb_customer_update and
 * finishes with RESULT_OK on code "200". ID is shared by the fetch, the update and the order-list
 * intents, while creating an order uses the loaded customerDetailBean.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CustomerDetailBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Customer id read from the "id" extra in initData. It is sent with every request and
     * order-list intent, so it must be set before any of them run.
     */
    private String ID;
    private EditText et_input_name;
    private EditText et_input_phone;
    private EditText et_input_address;
    private EditText et_input_message;
    private TextView tv_order_count;
    private TextView tv_good_count;
    private TextView tv_no_finish_count;
    private TextView tv_all_money;
    private TextView tv_finish_count;
    private TextView tv_add_order;
    private TextView tv_mao_crash;
    private TextView tv_change;
    private TextView tv_all_order;
    private TextView tv_no_finish_order;
    private TextView tv_finish_order;
    /**
     * Set only by a code "200" detail response; it stays null until then, and onClick checks for
     * null before using it.
     */
    private CustomerDetailBean customerDetailBean;
    private ImageView iv4;
    private ImageView tv_backe;

    @Override
    public void onCreateThisActivity() {
        setContentView(R.layout.activity_customer_detailcoy);

        ((TextView) findViewById(R.id.title)).setText("客户详情");
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void initViews() {
        et_input_name = (EditText) findViewById(R.id.et_input_name);
        et_input_phone = (EditText) findViewById(R.id.et_input_phone);
        et_input_address = (EditText) findViewById(R.id.et_input_address);
        et_input_message = (EditText) findViewById(R.id.et_input_message);

        tv_order_count = (TextView) findViewById(R.id.tv_order_count);
        tv_good_count = (TextView) findViewById(R.id.tv_good_count);
        tv_no_finish_count = (TextView) findViewById(R.id.tv_no_finish_count);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);
        tv_finish_count = (TextView) findViewById(R.id.tv_finish_count);
        tv_all_money = (TextView) findViewById(R.id.tv_all_money);


        tv_add_order = (TextView) findViewById(R.id.tv_add_order);
        tv_mao_crash = (TextView) findViewById(R.id.tv_mao_crash);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);
        tv_change = (TextView) findViewById(R.id.tv_change);
        iv4 = (ImageView) findViewById(R.id.iv4);
        tv_backe = (ImageView) findViewById(R.id.tv_backe);
        tv_all_order = (TextView) findViewById(R.id.tv_all_order);
        tv_no_finish_order = (TextView) findViewById(R.id.tv_no_finish_order);
        tv_finish_order = (TextView) findViewById(R.id.tv_finish_order);

        tv_add_order.setOnClickListener(this);
        tv_all_order.setOnClickListener(this);
        tv_no_finish_order.setOnClickListener(this);
        tv_finish_order.setOnClickListener(this);
        tv_backe.setOnClickListener(this);
        iv4.setOnClickListener(this);
        findViewById(R.id.iv3).setOnClickListener(this);
        findViewById(R.id.iv1).setOnClickListener(this);
        findViewById(R.id.iv2).setOnClickListener(this);
        // Name, phone and address cannot take focus or open the keyboard until tv_change unlocks
        // them. et_input_message is not locked here.
        et_input_name.setFocusable(false);
        et_input_name.setFocusableInTouchMode(false);
        et_input_phone.setFocusable(false);
        et_input_phone.setFocusableInTouchMode(false);
        et_input_address.setFocusable(false);
        et_input_address.setFocusableInTouchMode(false);
        // Unlocks the three fields, focuses the name field and asks the input method to toggle the
        // soft keyboard so typing can begin at once.
        findViewById(R.id.tv_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_input_name.setFocusable(true);
                et_input_name.setFocusableInTouchMode(true);
                et_input_name.requestFocus();
                et_input_name.setCursorVisible(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                et_input_phone.setFocusable(true);
                et_input_phone.setFocusableInTouchMode(true);

                et_input_address.setFocusable(true);
                et_input_address.setFocusableInTouchMode(true);
                // INVISIBLE hides the button but keeps its layout space, so the rest of the row
                // does not shift once editing starts.
                tv_change.setVisibility(View.INVISIBLE);
            }
        });
        /**
         * 客户信息编辑
         * 参数：token, id, name, phone, addrdesc, remark
         */
        findViewById(R.id.title_right_textopt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customerUpdate();
            }
        });
    }

    @Override
    public void initData() {
        ID = getIntent().getStringExtra("id");
        /****客户****根据客户ID获取客户详情*/
        getCostomerDetail();
    }

    /**
     * 客户信息
     * 参数：userid, id
     */
    private void getCostomerDetail() {
        // When offline this method does nothing at all: no dialog and no message.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> maps = new HashMap<>();
            maps.put("userid", API.getUserid());
            maps.put("id", ID);
            ShowDialog("");
            ZmNetUtils.request(new ZmStringRequest(API.xzb_customer_info, maps, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    L.i("小账本客户详情", s);
                    // An empty body is reported as a network problem before any JSON parsing is
                    // tried.
                    if (s == null || s.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(s);
                    String code = jsonObject.getString("code");
                    // Only code "200" updates the screen. Any other code dismisses the dialog and
                    // leaves the fields as they were, without a message.
                    if (code.equals("200")) {
                        // The data array is parsed as a list of CustomerDetailBean, and only its
                        // first element is used.
                        List<CustomerDetailBean> list = JSON.parseArray(jsonObject.getJSONArray("data").toJSONString(), CustomerDetailBean.class);
                        customerDetailBean = list.get(0);
                        setCustomerDetail(customerDetailBean);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AtyUtils.i("小账本客户详情", volleyError.toString());
                    AtyUtils.i("小账本客户详情", volleyError.getMessage());
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
                }
            }));
        }
    }

    private void setCustomerDetail(CustomerDetailBean customerDetailBean) {
        et_input_name.setText(customerDetailBean.Name);
        et_input_phone.setText(customerDetailBean.Phone);
        et_input_address.setText(customerDetailBean.AddrDesc);
        et_input_message.setText(customerDetailBean.Remark);

        // Empty or null server values fall back to defaults: counts show "0" and the two amount
        // fields show "0.00". For example, an empty Amount2 displays "0.00" in tv_mao_crash.
        tv_order_count.setText(TextUtils.isEmpty(customerDetailBean.OrderCount1) ? "0" : customerDetailBean.OrderCount1);
        tv_no_finish_count.setText(TextUtils.isEmpty(customerDetailBean.OrderCount2) ? "0" : customerDetailBean.OrderCount2);
        tv_finish_count.setText(TextUtils.isEmpty(customerDetailBean.OrderCount3) ? "0" : customerDetailBean.OrderCount3);
        tv_good_count.setText(TextUtils.isEmpty(customerDetailBean.GoodsCount) ? "0" : customerDetailBean.GoodsCount);
        tv_all_money.setText(TextUtils.isEmpty(customerDetailBean.Amount1) ? "0.00" : customerDetailBean.Amount1);
        tv_mao_crash.setText(TextUtils.isEmpty(customerDetailBean.Amount2) ? "0.00" : customerDetailBean.Amount2);

    }

    @Override
    public void onClick(View v) {
        // Each image and its matching text view share a case, so both open the same screen.
        switch (v.getId()) {
            case R.id.iv1:
            case R.id.tv_add_order:
                // Tapping before the details load does nothing, because the order form is
                // prefilled from customerDetailBean.
                if (customerDetailBean == null) {
                    break;
                }
                // This passes the server's customerDetailBean.ID, whereas the order-list cases
                // below pass the ID taken from the intent.
                startActivity(new Intent(mActivity, CreateOrderActivity.class)
                        .putExtra("id", customerDetailBean.ID)
                        .putExtra("name", customerDetailBean.Name)
                        .putExtra("phone", customerDetailBean.Phone)
                        .putExtra("address", customerDetailBean.AddrDesc)
                );
                break;
            case R.id.tv_backe:
                finish();
                break;
            case R.id.iv2:
            case R.id.tv_all_order:
                // The order-list screen gets the same customerID with type 0 from iv2 or
                // tv_all_order, 1 from iv4 or tv_no_finish_order, and 2 from iv3 or
                // tv_finish_order.
                startActivity(new Intent(mActivity, AllOrderListActivity.class)
                        .putExtra("customerID", ID)
                        .putExtra("type", 0));
                break;
            case R.id.iv4:
            case R.id.tv_no_finish_order:
                startActivity(new Intent(mActivity, AllOrderListActivity.class)
                        .putExtra("customerID", ID)
                        .putExtra("type", 1));
                break;
            case R.id.iv3:
            case R.id.tv_finish_order:
                startActivity(new Intent(mActivity, AllOrderListActivity.class)
                        .putExtra("customerID", ID)
                        .putExtra("type", 2));
                break;
        }
    }

    /**
     * Sends the edited customer details. When offline it returns without sending anything or
     * showing a message.
     */
    private void customerUpdate() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> maps = new HashMap<>();
            // The token is the AES encoding of the first 15 characters of ID, so ID must have at
            // least 15 characters.
            maps.put("token", AESUtils.encode(ID.substring(0, 15)));
            maps.put("id", ID);
            // The name is the only required field. If it is empty, a toast is shown and no dialog
            // or request follows. Phone, address and remark are sent as entered, even when empty.
            if (AtyUtils.isTextEmpty(et_input_name)) {
                AtyUtils.showShort(mActivity, "请输入客户姓名", false);
                return;
            } else {
                maps.put("name", AtyUtils.getText(et_input_name));
            }
            maps.put("phone", AtyUtils.getText(et_input_phone));
            maps.put("addrdesc", AtyUtils.getText(et_input_address));
            maps.put("remark", AtyUtils.getText(et_input_message));
            ShowDialog("");
            ZmNetUtils.request(new ZmStringRequest(API.xzb_customer_update, maps, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    dismissDialog();
                    L.i("小账本客户修改", s);
                    if (s == null || s.equals("")) {
                        ToastUtils.showToast(mActivity, "网络可能有问题！");
                        return;
                    }
                    JSONObject jsonObject = JSON.parseObject(s);
                    String code = jsonObject.getString("code");
                    // On code "200", RESULT_OK is set before finish so a caller that used
                    // startActivityForResult receives it. Any other code leaves the screen open
                    // with no message.
                    if (code.equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AtyUtils.i("小账本客户修改", volleyError.toString());
                    dismissDialog();
                    AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
                }
            }));
        }
    }

}
