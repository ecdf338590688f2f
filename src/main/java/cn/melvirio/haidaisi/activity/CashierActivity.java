/*
 * Checkout screen for a membership payment by WeChat Pay or Alipay. initData reads the "payType"
 * extra to set the shown price and the order type, and registers this activity as the listener of
 * both payment helpers. Tapping a method row sets the payType field. Tapping pay runs commit,
 * which creates an order on the server and hands the shown amount plus the returned bill number
 * and notify URL to the chosen helper. Each result callback except initWxOrderSuccess finishes the
 * activity, and a stored "wxpayresult" flag also closes it on resume.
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
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.OrderBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;
import cn.melvirio.haidaisi.wxapi.WXPay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.Map;

public class CashierActivity extends HdBaseActivity implements View.OnClickListener, AliPayV2.OnAliPayV2ResultListener,
		WXPay.OnWxPayResultListener{
	
	private ImageView iv_weixin;
	private ImageView iv_zhifubao;
	private LinearLayout ll_pay_weixin;
	private LinearLayout ll_pay_zhifubao;
	private TextView tv_pay;
	private TextView tv_value;
	/**
	 * Chosen method: "1" for WeChat, "2" for Alipay, empty until a row is tapped, and pay is
	 * refused while empty. initData reads the extra of the same name into a local, not into this
	 * field.
	 */
	private String payType = "";
	protected AliPayV2 mAliPayV2;
	private WXPay wXPayUtils;
	private IWXAPI msgApi;
	/**
	 * Order type posted to payorder_add: "1" for extra "3", "2" for any extra other than "1" to
	 * "3", and left unset for "1" and "2".
	 */
	private String type;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_cashier);
		// 初始化标题栏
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
		String payType = getIntent().getStringExtra("payType");
		// The extra only picks the price label and type. The label later supplies the amount, e.g.
		// extra "3" gives "￥9.9" and type "1".
		if (payType.equals("1")) {
			tv_value.setText("￥5");
		}else if (payType.equals("2")) {
			tv_value.setText("￥10");
		}else if (payType.equals("3")) {
			tv_value.setText("￥9.9");
			type = "1";
		}else {
			tv_value.setText("￥99");
			type = "2";
		}
		
		mAliPayV2 = new AliPayV2(mActivity);
		mAliPayV2.setOnAliPayV2ResultListener(this);
		
		wXPayUtils = new WXPay(mActivity);
		wXPayUtils.setOnWxPayResultListener(this);
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Reads key "temp" in the "wxpayresult" preferences. When it is true the screen closes and
		// the flag is reset to false, so a later cashier screen does not close at once.
		if (PreferenceHelper.readBoolean(mActivity,"wxpayresult","temp",false)) {
			finish();
			PreferenceHelper.write(mActivity,"wxpayresult","temp",false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pay_weixin:
			// Each row checks its own icon and unchecks the other, so one method shows as
			// selected.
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
			if (TextUtils.isEmpty(payType)) {
				ToastUtils.showToast(mActivity, "强选择支付方式");
				return;
			}
			commit();
			break;

		default:
			break;
		}
	}

	private void commit() {
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = API.getUseridMap();
			map.put("type", type);
			ShowDialog("");
			ZmNetUtils.request(new ZmStringRequest(API.payorder_add, map, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					dismissDialog();
					L.i("获取回调数据", response);
					if (response == null || response.equals("")) {
						ToastUtils.showToast(mActivity, "网络可能有问题！");
						return;
					}
					JSONObject object1 = JSON.parseObject(response);
					// Non-200 codes end here with only the dialog dismissed; only the first
					// element of data is used as the order.
					if (object1.getString("code").equals("200")) {
						JSONArray array = object1.getJSONArray("data");
						OrderBean orderBean = JSON.parseObject(array.get(0).toString(), OrderBean.class);
						if (orderBean != null) {
							// "1" goes to WeChat, any other non-empty value to Alipay.
							// substring(1) drops the leading "￥" from the label, so "￥9.9" is sent
							// as "9.9".
							if (payType.equals("1")) {
								// 微信支付
								wXPayUtils.pay("会员付费", "" + tv_value.getText().toString().substring(1), orderBean.BillNumber,API.IP+orderBean.WxpayNotify,"");
							} else {
								// 支付宝支付
								mAliPayV2.payV2("" + tv_value.getText().toString().substring(1), "会员付费", "会员付费"+tv_value.getText().toString().substring(1)+"元", orderBean.BillNumber,API.IP+orderBean.AlipayNotify,"");
							}
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					AtyUtils.i("收藏列表", error.toString());
					dismissDialog();
					AtyUtils.showShort(mActivity, "加载失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}

	@Override
	public void aliPayV2Success() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivity(new Intent(mActivity ,PaySuccessActivity.class));
		// cancelPay only finishes, so a success opens PaySuccessActivity and then closes the
		// cashier.
		cancelPay();
	}

	@Override
	public void aliPayV2Failed() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付失败", false);
		cancelPay();
	}
	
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

	@Override
	public void payWxSuccess() {
		dismissDialog();
		AtyUtils.showShort(mActivity, "支付成功", false);
		startActivity(new Intent(mActivity ,PaySuccessActivity.class));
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
