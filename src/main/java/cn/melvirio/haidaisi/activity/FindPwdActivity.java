/*
 * Resets a forgotten password by phone verification: the user picks an area code, requests a code,
 * then submits phone, code and new password. getCode records the phone and the code the server
 * returns. register checks the input against both locally before sending the change, so a code
 * must first be fetched for the same phone. On success the phone and new password go back to the
 * calling screen as the result. A Timer drives the countdown on the code button and is cancelled
 * when the activity is destroyed.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.VerifyCode;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends HdBaseActivity implements View.OnClickListener {
	
	private EditText et_register_phone,et_register_pwd,et_code;
	private TextView tv_register,tv_code,tv_area_code;
	private ImageView iv_back;
	/**
	 * This is the phone number the last code was requested for; register rejects any other number.
	 */
	private String phone;
	/**
	 * This is the code returned by the server for that phone, compared with the user's input
	 * before submitting.
	 */
	private String code;
	/**
	 * Area code sent with the code request, replaced by the SelectAreasActivity result.
	 */
	private String zoneCode = "+86";
	/**
	 * Seconds left on the countdown, shared by all ticks and reset to 60 when it reaches zero.
	 */
	private int time = 60;
	private Timer timer;
	
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_find_pwd);
		((TextView) findViewById(R.id.title)).setText("找回密码");
	}

	@Override
	public void initViews() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_register_phone = (EditText) findViewById(R.id.et_login_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_register_pwd = (EditText) findViewById(R.id.et_login_pwd);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_code = (TextView) findViewById(R.id.tv_code);
		tv_area_code = (TextView) findViewById(R.id.tv_area_code);

		
		tv_register.setOnClickListener(this);
		tv_code.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_area_code.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_area_code:
			// Request code 101 is matched in onActivityResult to read the chosen area code.
			startActivityForResult(new Intent(mActivity, SelectAreasActivity.class), 101);
			break;
		case R.id.tv_register:
			String phone = AtyUtils.getText(et_register_phone);
			String inputCode = AtyUtils.getText(et_code);
			// The password change reads the area code from the label, while getCode sends the
			// zoneCode field; after a selection both hold the same value.
			String areaCode = AtyUtils.getText(tv_area_code);
			String pwd = AtyUtils.getText(et_register_pwd);
			register(phone,inputCode,areaCode,pwd);
			break;
		case R.id.tv_code:
			hideSoftKeyboard();
			String userPhone = AtyUtils.getText(et_register_phone);
			getCode(userPhone);
			break;
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	/** 获取验证码 */
	private void getCode(String phone) {
		if (TextUtils.isEmpty(phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			this.phone = phone;
			// The countdown starts before the request is sent and keeps running whether or not
			// sending succeeds.
			countDown(tv_code);
			ShowDialog("正在发送验证码，请注意查收...");

			Map<String, String> map = new HashMap<>();
			map.put("token", AESUtils.encode(phone));
			map.put("phone", phone);
			map.put("zonecode", zoneCode);
			map.put("type", "0");

			ZmNetUtils.request(new ZmStringRequest(API.GetVerifyCode, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					dismissDialog();
					L.i("获取验证码结果", result);
					VerifyCode info = JSON.parseObject(result, VerifyCode.class);
					if (info != null) {
						AtyUtils.showShort(mActivity, info.message, false);
						if (info.code == 200) {
							if (info.data != null) {
								// 获取的验证码
								code = info.data;
							}
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("发送验证码", error.toString());
					AtyUtils.showShort(mActivity, "发送失败，请稍后再试！", false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	/** 提交新密码 */
	private void register(final String phone,final String userCode,final String userZoneCode,final String pwd) {
		if (TextUtils.isEmpty(phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
			return;
		}
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
			return;
		}
		// A code fetched for one number cannot be used after the phone field is edited to a
		// different number.
		if (!TextUtils.equals(phone, this.phone)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
			return;
		}
		// The comparison is exact, so any difference in the typed code, including extra spaces, is
		// rejected.
		if (!TextUtils.equals(userCode, code)) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			AtyUtils.showShort(mActivity, "请输入密码", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			Map<String, String> map = new HashMap<>();
			map.put("token", AESUtils.encode(phone));
			map.put("phone", phone);
			map.put("zonecode", userZoneCode);
			map.put("pwd", pwd);
			ZmNetUtils.request(new ZmStringRequest(API.user_PwdChange, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					dismissDialog();
					L.i("找回密码返回数据", result);
					Bean info = JSON.parseObject(result, Bean.class);
					if (info != null) {
						AtyUtils.showShort(mActivity, info.message, false);
						if (info.code == 200) {
							// The result is returned with RESULT_OK so the calling screen can read
							// phone and pwd from the extras.
							Intent data = new Intent();
							data.putExtra("phone", phone);
							data.putExtra("pwd", pwd);
							setResult(RESULT_OK, data);
							finish();
						}
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissDialog();
					AtyUtils.i("账号密码注册", error.toString());
					AtyUtils.showShort(mActivity, "注册失败，请稍后再试！" + error.toString(), false);
				}
			}));
		} else {
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
	private void countDown(final TextView btn) {
		// The countdown only starts when the button shows its idle text, so taps during a running
		// countdown never start a second timer.
		if ("获取验证码".equals(btn.getText())) {
			btn.setClickable(false);
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Each tick runs on the Timer thread, so the view changes are posted to the
					// button's UI thread.
					btn.post(new Runnable() {

						@Override
						public void run() {
							// Starting at 60, ticks one to sixty show 60s down to 1s and leave
							// time at 0. The 61st tick, about 61 seconds after the tap, restores
							// the idle text and stops the timer.
							if (time <= 0) {
								btn.setClickable(true);
								btn.setText("获取验证码");
								btn.setTextColor(Color.parseColor("#ffffff"));
								// 重置倒计时，供下次发送使用
								time = 60;
								timer.cancel();
							} else {
								btn.setClickable(false);
								btn.setText(Integer.toString(time--) + "s后重获取");
								btn.setTextColor(Color.parseColor("#ffffff"));
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling stops ticks that would otherwise keep posting to the button after the screen
		// is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code and a non-null intent are checked, not resultCode. The "ZoneCode"
		// extra replaces both the label and zoneCode.
		if (requestCode == 101 && data != null) {
			zoneCode = data.getStringExtra("ZoneCode");
			tv_area_code.setText(zoneCode);
		}
	}
}
