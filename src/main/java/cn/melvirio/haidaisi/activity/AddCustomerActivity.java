/*
 * Adds a customer to the server's customer list. In onCreateThisActivity the layout is set before
 * initViews looks up the views, so the lookups find them. The title bar's right-hand action calls
 * addCustomer, which checks the name and builds the parameter map. It then sends the map to
 * API.xzb_customer_add through ZmNetUtils. A reply with code 200 returns RESULT_OK to the caller
 * and closes the screen.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

// 小账本-客户 - 添加客户
public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_right_textopt;
	private TextView et_input_name, et_input_phone, et_input_address, et_input_message;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_add_customer);
		((TextView) findViewById(R.id.title)).setText("添加客户");
	}

	@Override
	public void initViews() {
		title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
		et_input_name = (TextView) findViewById(R.id.et_input_name);
		et_input_phone = (TextView) findViewById(R.id.et_input_phone);
		et_input_address = (TextView) findViewById(R.id.et_input_address);
		et_input_message = (TextView) findViewById(R.id.et_input_message);

		// The right-hand title action is made visible here and serves as the submit button, routed
		// through onClick.
		title_right_textopt.setVisibility(View.VISIBLE);
		title_right_textopt.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_textopt:
			addCustomer();
			break;
		}
	}

	protected void addCustomer() {
		// Only the name is required; phone, address and remark are sent with whatever text they
		// hold, even when empty.
		if (AtyUtils.isTextEmpty(et_input_name)) {
			AtyUtils.showShort(mActivity, "请输入客户信息", false);
			return;
		}
		// The map from API.getUseridMap is the base parameter set, and the four form fields are
		// added under the server keys name, phone, addrdesc and remark.
		Map<String, String> map = API.getUseridMap();
		map.put("name", AtyUtils.getText(et_input_name));
		map.put("phone", AtyUtils.getText(et_input_phone));
		map.put("addrdesc", AtyUtils.getText(et_input_address));
		map.put("remark", AtyUtils.getText(et_input_message));
		ZmStringRequest request = new ZmStringRequest(API.xzb_customer_add, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				dismissDialog();
				AtyUtils.i("小账本客户添加", s);
				Bean bean = JSON.parseObject(s, Bean.class);
				// The server's message is shown for every parsed reply, but only code 200 counts
				// as success.
				AtyUtils.showShort(mActivity, bean.message, false);
				if (bean.code == 200) {
					// An empty Intent with RESULT_OK tells the caller a customer was added; on any
					// other code the form stays open for correction.
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network or server error the entered text is kept and a generic failure
				// message is shown.
				dismissDialog();
				AtyUtils.i("小账本客户添加", error.toString());
				AtyUtils.showShort(mActivity, "小账本客户添加失败，请稍后再试！", false);
			}

		});
		// The listeners above run only once the request is handed to ZmNetUtils.request here.
		ZmNetUtils.request(request);
	}
}
