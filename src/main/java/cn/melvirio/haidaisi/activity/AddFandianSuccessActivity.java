/*
 * Confirmation screen after a rebate booking: it offers a link to the order details only when an
 * order_id extra is present. It also loads the platform's customer-service QR code image from the
 * about-us endpoint.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.AboutUsBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import java.util.HashMap;

public class AddFandianSuccessActivity extends HdBaseActivity {
	/**
	 * Order to open from the details link; null when the launcher passes no order_id.
	 */
	private String order_id;

	private TextView tv_add_msg;
	private TextView tv_see_order;
	private TextView tv_wx_kefu;
	private ImageView iv_wx_kefu;

	@Override
	public void onCreateThisActivity() {
		order_id = getIntent().getStringExtra("order_id");
		setContentView(R.layout.activity_add_fandian_success);
		((TextView) findViewById(R.id.title)).setText("提交成功");
	}

	@Override
	public void initViews() {
		tv_add_msg = (TextView) findViewById(R.id.tv_add_msg);
		tv_see_order = (TextView) findViewById(R.id.tv_see_order);
		tv_wx_kefu = (TextView) findViewById(R.id.tv_wx_kefu);
		iv_wx_kefu = (ImageView) findViewById(R.id.iv_wx_kefu);
		
		// INVISIBLE rather than GONE keeps the space in the layout; the booking screens in this
		// flow start this one without an order_id, so on that path both views stay hidden.
		tv_add_msg.setVisibility(TextUtils.isEmpty(order_id) ? View.INVISIBLE : View.VISIBLE);
		tv_see_order.setVisibility(TextUtils.isEmpty(order_id) ? View.INVISIBLE : View.VISIBLE);
		
		tv_see_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, FandianOrderDetailsActivity.class)
						.putExtra("order_id", order_id));
			}
		});
	}

	@Override
	public void initData() {
		HashMap<String, String> map = new HashMap<String, String>();
		ZmStringRequest request = new ZmStringRequest(API.aboutus, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				AtyUtils.i("获取平台信息", response);
				AboutUsBean data = JSON.parseObject(response, AboutUsBean.class);
				// Only the first entry of a code-200 reply is used; its QR code path is prefixed
				// with API.IP and loaded by Glide into iv_wx_kefu, while other replies or errors
				// leave the image empty and are only logged.
				if (data != null && data.code == 200 && data.data != null && data.data.size() > 0) {
					AboutUsBean.DataBean info = data.data.get(0);
					Glide.with(mActivity).load(API.IP + info.QRCode).into(iv_wx_kefu);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("获取平台信息", error.toString());
			}
		});
		ZmNetUtils.request(request);
	}
}
