/*
 * Binds a phone number to the signed-in user: the user can pick a dialing zone through
 * SelectAreasActivity, then submit the number. The submit posts the phone, zone and user id to the
 * modify-mobile endpoint and opens MainActivity1 when the server answers with code 200. The field
 * zoneCode is state shared between the two paths: onActivityResult writes it and the submit click
 * reads it. Request code 101 ties the zone picker launch to its result handling.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.MainActivity1;
import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号
 *
 */
public class BindPhoneActivity extends HdBaseActivity implements View.OnClickListener{
	private TextView tv_area_code;
	private EditText et_login_phone;
	private TextView tv_ok;
	/**
	 * Starts as "+86", so a submit works without picking a zone. It is overwritten by every zone
	 * result that returns data, and becomes null if that intent has no "ZoneCode" extra.
	 */
	private String zoneCode = "+86";// 区号
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_bind_phone);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("绑定手机号");
	}

	@Override
	public void initViews() {
		tv_ok=(TextView) findViewById(R.id.tv_ok);
		tv_area_code=(TextView) findViewById(R.id.tv_area_code);
		et_login_phone=(EditText) findViewById(R.id.et_login_phone);
		tv_ok.setOnClickListener(this);
		tv_area_code.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		//选择区号
		case R.id.tv_area_code:
			// The 101 must match the case in onActivityResult, or the chosen zone is never
			// applied.
			startActivityForResult(new Intent(mActivity,
					SelectAreasActivity.class), 101);
			break;
		case R.id.tv_ok:
            // An empty number stops here, before the network check and before any progress dialog
            // is shown.
            if (AtyUtils.isTextEmpty(et_login_phone)) {
                ToastUtils.showToast(mActivity, "请输入手机号");
                return;
            }
            if (ZmNetUtils.isNetworkConnect(mActivity)) {
                ShowDialog("");
                Map<String, String> params = new HashMap<String, String>();
                // Both token and userid come from MyApplication.mID: token carries it encoded,
                // userid carries it as is.
                params.put("token", AESUtils.encode(MyApplication.mID));//加密后的用户ID
				params.put("phone", AtyUtils.getText(et_login_phone));
				params.put("userid", MyApplication.mID);
				params.put("zonecode",zoneCode);
                ZmNetUtils.request(new ZmStringRequest(API.user_ModifyMoblie, params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Each listener closes the dialog opened above first, so it never stays up
                        // whatever the outcome.
                        dismissDialog();
                        L.i("绑定手机号", response);
                        // A null parse result shows nothing further.
                        Bean bean = JSON.parseObject(response, Bean.class);
                        if (bean != null) {
                            // On 200, finish() after startActivity removes this screen, so Back
                            // does not return to it. Any other code shows the server's message
                            // text.
                            if (bean.code == 200) {
								AtyUtils.showShort(mActivity, "手机绑定成功",false);
                                Intent intent=new Intent(mActivity, MainActivity1.class);
                                startActivity(intent);
                                finish();
                            } else {
								AtyUtils.showShort(mActivity, bean.message, false);
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Runs on transport or HTTP failures and shows a generic retry message.
                        dismissDialog();
                        AtyUtils.i("发送验证码", error.toString());
                        AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
                    }
                }));
            } else {
                // When offline, no request is built and the dialog is never opened.
                ZmNetUtils.setNetworkConnect(mActivity);
            }
		      break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 101:
				// data is null when the picker closes without a result, and in that case the
				// previous zone is kept.
				if (data != null) {
					String code = data.getStringExtra("code");
					data.getStringExtra("name");
					zoneCode = data.getStringExtra("ZoneCode");
					// The label shows the "code" extra directly followed by the zone code, with no
					// separator.
					tv_area_code.setText(code+zoneCode);
				}
				break;
		}
	}
}
