/*
 * Form for adding or editing an address in one of two groups, 1 or 2, chosen by two tabs. The
 * caller passes the starting group and, for edits, the existing AddressList, which initData copies
 * into the fields. A wheel dialog supplies the province, city and district names. Saving checks
 * the fields in a fixed order, posts them with the group and record id, and on a 200 code returns
 * RESULT_OK carrying the group.
 */
package cn.melvirio.haidaisi.activity;

import an.melvirio.appoaframework.activity.BaseActivity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.AddressList;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.dialog.AreaWheelDialog3;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Group of the address, 1 or 2. It starts from the intent extra (default 1), changes when a
	 * tab is tapped, and is sent as the group parameter and returned in the result.
	 */
	private int index;
	/**
	 * Non-null means edit mode; the title, the prefilled fields and the id sent on save all depend
	 * on it.
	 */
	private AddressList addr;
	private TextView title, title_right_textopt, tv_address_to, tv_address_from;
	private View line_address_to, line_address_from;
	private TextView tv_name_title, tv_phone_title, tv_city_title, tv_address_title;
	private EditText et_user_name, et_user_phone, et_user_address;
	private TextView tv_user_city, tv_identify;
	private EditText et_identify;
	private CheckBox cb_default;

	@Override
	public void onCreateThisActivity() {
		// Extras are read before the layout is set, so initViews can already branch on addr.
		index = getIntent().getIntExtra("index", 1);
		addr = (AddressList) getIntent().getSerializableExtra("addr");
		setContentView(R.layout.activity_add_address);
	}

	@Override
	public void initViews() {
		title = (TextView) findViewById(R.id.title);
		title.setText(addr == null ? "添加地址" : "修改地址");
		title_right_textopt = (TextView) findViewById(R.id.title_right_textopt);
		title_right_textopt.setText("保存");
		title_right_textopt.setVisibility(View.VISIBLE);

		tv_address_to = (TextView) findViewById(R.id.tv_address_to);
		line_address_to = findViewById(R.id.line_address_to);
		tv_address_from = (TextView) findViewById(R.id.tv_address_from);
		line_address_from = findViewById(R.id.line_address_from);

		tv_name_title = (TextView) findViewById(R.id.tv_name_title);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		tv_phone_title = (TextView) findViewById(R.id.tv_phone_title);
		et_user_phone = (EditText) findViewById(R.id.et_user_phone);
		tv_city_title = (TextView) findViewById(R.id.tv_city_title);
		tv_user_city = (TextView) findViewById(R.id.tv_user_city);
		tv_address_title = (TextView) findViewById(R.id.tv_address_title);
		et_user_address = (EditText) findViewById(R.id.et_user_address);
		cb_default = (CheckBox) findViewById(R.id.cb_default);
		et_identify = (EditText) findViewById(R.id.et_identify);
		tv_identify = (TextView) findViewById(R.id.tv_identify);

		title_right_textopt.setOnClickListener(this);
		tv_address_to.setOnClickListener(this);
		tv_address_from.setOnClickListener(this);
		tv_user_city.setOnClickListener(this);
		tv_identify.setOnClickListener(this);

		dialogArea = new AreaWheelDialog3(mActivity);
		dialogArea.setOnAddressAreaListener(new AreaWheelDialog3.OnGetAddressAreaListener() {
			@Override
			public void onGetAddressArea(String pid, String cid, String aid, String pt, String ct, String at) {
				province = pt;
				city = ct;
				district = at;
				// Stores the names rather than the ids the dialog also passes, because the names
				// are what addAddress sends.
				tv_user_city.setText(province + city + district);
			}
		});
		// Runs after every view is found, since it recolors tabs, toggles underlines and rewrites
		// labels and hints on them.
		setAddressType(index);
	}

	/**
	 * Filled either by the area dialog or by initData from an existing record; the city-text check
	 * in addAddress stops a new address from being saved before a choice is made.
	 */
	private String province, city, district;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_textopt:
			addAddress();
			break;
		case R.id.tv_address_to:
			setAddressType(1);
			break;
		case R.id.tv_address_from:
			setAddressType(2);
			break;
		case R.id.tv_user_city:
			dialogArea.showDialog();
			break;
		case R.id.tv_identify:
			// Only the empty check happens here; with text present the tap ends at the break.
			if (AtyUtils.isTextEmpty(et_identify)) {
				AtyUtils.showShort(mActivity, "请粘贴要识别的文本", false);
				return;
			}
			break;
		}
	}
	
	private AreaWheelDialog3 dialogArea;

	private void setAddressType(int index) {
		this.index = index;
		// The selected tab gets the red color and a visible underline. The other turns grey and
		// its line goes INVISIBLE, so it keeps its space.
		tv_address_to.setTextColor(ContextCompat.getColor(mActivity, index == 1 ? R.color.color_red2 : R.color.color_darker_grays));
		tv_address_from.setTextColor(ContextCompat.getColor(mActivity, index == 2 ? R.color.color_red2 : R.color.color_darker_grays));
		line_address_to.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
		line_address_from.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
		tv_name_title.setText(index == 1 ? R.string.shouhuoren : R.string.fahuoren);
		// These hints double as validation text, because addAddress builds its missing-field
		// toasts from getHint.
		et_user_name.setHint(index == 1 ? "收货人姓名" : "发货人姓名");
		et_user_phone.setHint(index == 1 ? "收货人手机号" : "发货人手机号");
		tv_user_city.setHint(index == 1 ? "选择您所在的城市" : "选择所在的城市");
	}

	@Override
	public void initData() {
		if (addr != null) {
			et_user_name.setText(addr.Name);
			et_user_phone.setText(addr.Telephone);
			province = addr.ProvinceName;
			city = addr.CityName;
			district = addr.DistrictName;
			// The three names are copied into the fields so an edit can be saved without reopening
			// the area dialog.
			tv_user_city.setText(province + city + district);
			et_user_address.setText(addr.Details);
			cb_default.setChecked(addr.IsDefault);
		}
	}

	private void addAddress() {
		// Checks stop at the first failure, in this order: name, phone present, phone format,
		// city, detail address.
		if (AtyUtils.isTextEmpty(et_user_name)) {
			AtyUtils.showShort(mActivity, "请输入" + et_user_name.getHint(), false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_user_phone)) {
			AtyUtils.showShort(mActivity, "请输入" + et_user_phone.getHint(), false);
			return;
		}
		if (!AtyUtils.isMobile(AtyUtils.getText(et_user_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_user_city)) {
			AtyUtils.showShort(mActivity, "请" + tv_user_city.getHint(), false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_user_address)) {
			AtyUtils.showShort(mActivity, "请输入详细地址", false);
			return;
		}
		ShowDialog("正在保存地址...");
		Map<String, String> params = new HashMap<>();
		params.put("token", AESUtils.encode(MyApplication.mID));
		params.put("userid", MyApplication.mID);
		// A new address sends 0 as the id; an edit sends the record's own ID. The token is the
		// AES-encoded user id.
		params.put("id", addr == null ? "0" : addr.ID);
		params.put("group", index + "");
		params.put("name", AtyUtils.getText(et_user_name));
		params.put("phone", AtyUtils.getText(et_user_phone));
		params.put("province", province);
		params.put("city", city);
		params.put("district", district);
		params.put("details", AtyUtils.getText(et_user_address));
		params.put("isdefault", cb_default.isChecked() ? "1" : "0");
		ZmNetUtils.request(new ZmStringRequest(API.myaddress_add, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("保存地址", response);
				Bean bean = JSON.parseObject(response, Bean.class);
				if (bean != null) {
					// The server message is shown for success and failure alike; only code 200
					// sets the result and closes the screen.
					AtyUtils.showShort(mActivity, bean.message, false);
					if (bean.code == 200) {
						// The index extra tells the caller which group was saved; for example, it
						// is 2 after the user switched to the tv_address_from tab and saved.
						setResult(RESULT_OK, new Intent().putExtra("index", index));
						finish();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.i("保存地址", error.toString());
				AtyUtils.showShort(mActivity, "保存地址失败，请稍后再试！", false);
			}
		}));
	}
}
