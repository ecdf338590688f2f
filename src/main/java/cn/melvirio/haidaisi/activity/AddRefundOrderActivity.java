/*
 * Collects a refund reason and a contact phone for one order and posts a refund request. The order
 * id, amount and finished flag arrive as intent extras in onCreateThisActivity; the finished flag
 * fixes the refund type radio buttons, which are then locked. applyRefund validates the inputs and
 * sends them with the user id and its encoded token to API.myshoporder_refund. On a "200" reply it
 * flags the order list for refresh, returns RESULT_OK to the caller and closes.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.UserOrderListFragment;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class AddRefundOrderActivity extends HdBaseActivity {

	private RadioGroup rg_refund_type;
	private RadioButton btn_refund_type1, btn_refund_type2;
	private TextView tv_refund_money;
	private EditText et_refund_reason;
	private EditText et_refund_phone;
	private TextView tv_apply_refund;
	private String order_id;
	/**
	 * Amount shown to the user only; it is not part of the request, and it defaults to 0 when the
	 * extra is missing.
	 */
	private double price;
	/**
	 * True selects the second refund type; the default false selects the first.
	 */
	private boolean isFinish;

	@Override
	public void onCreateThisActivity() {
		order_id = getIntent().getStringExtra("order_id");
		price = getIntent().getDoubleExtra("price", 0);
		isFinish = getIntent().getBooleanExtra("isFinish", false);
		setContentView(R.layout.activity_add_refund_order);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("退款");
	}

	@Override
	public void initViews() {
		rg_refund_type = (RadioGroup) findViewById(R.id.rg_refund_type);
		btn_refund_type1 = (RadioButton) findViewById(R.id.btn_refund_type1);
		btn_refund_type2 = (RadioButton) findViewById(R.id.btn_refund_type2);
		tv_refund_money = (TextView) findViewById(R.id.tv_refund_money);
		et_refund_reason = (EditText) findViewById(R.id.et_refund_reason);
		et_refund_phone = (EditText) findViewById(R.id.et_refund_phone);
		tv_apply_refund = (TextView) findViewById(R.id.tv_apply_refund);
		if (isFinish) {
			btn_refund_type2.setChecked(true);
		} else {
			btn_refund_type1.setChecked(true);
		}
		// Both buttons are disabled so the user cannot change the type chosen from isFinish.
		btn_refund_type1.setEnabled(false);
		btn_refund_type2.setEnabled(false);
		tv_refund_money.setText(AtyUtils.get2Point(price));
		tv_apply_refund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				applyRefund();
			}
		});
	}

	/**
	 * Validation stops at the first failure, in this order: empty reason, empty phone, then phone
	 * format via AtyUtils.isMobile. No dialog or request starts unless all three checks pass.
	 */
	private void applyRefund() {
		if (AtyUtils.isTextEmpty(et_refund_reason)) {
			AtyUtils.showShort(mActivity, "输入退款原因", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_refund_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
			return;
		}
		if (!AtyUtils.isMobile(AtyUtils.getText(et_refund_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			return;
		}
		ShowDialog("正在提交退款申请，请稍后...");
		Map<String, String> map = new HashMap<>();
		// token is derived from the same user id that is sent as userid.
		String token = AESUtils.encode(MyApplication.mID);
		map.put("token", token);
		map.put("userid", MyApplication.mID);
		map.put("orderid", order_id);
		// Sent as "1" when the first button is checked and "2" otherwise, so an order opened with
		// isFinish true sends "2".
		map.put("type", btn_refund_type1.isChecked() ? "1" : "2");
		map.put("refundreason", AtyUtils.getText(et_refund_reason));
		map.put("telephone", AtyUtils.getText(et_refund_phone));
		AtyUtils.i("提交退款申请", map.toString());
		ZmNetUtils.request(new ZmStringRequest(API.myshoporder_refund, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				dismissDialog();
				AtyUtils.i("提交退款申请", s);
				JSONObject json = JSON.parseObject(s);
				if (json == null) {
					AtyUtils.showShort(mActivity, "提交退款申请失败，请稍后再试！", false);
					return;
				}
				// The server's message is shown for success and failure alike; only the code
				// decides whether the screen closes.
				AtyUtils.showShort(mActivity, json.getString("message"), false);
				if (json.getString("code").equals("200")) {// 刷新列表
					// Static flag on UserOrderListFragment, set for the list to pick up; RESULT_OK
					// also tells the caller the request went through.
					UserOrderListFragment.isRefresh = true;
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dismissDialog();
				AtyUtils.i("提交退款申请", volleyError.toString());
				AtyUtils.showShort(mActivity, "提交退款申请失败，请稍后再试！", false);

			}
		}));
	}

	@Override
	public void initData() {

	}

}
