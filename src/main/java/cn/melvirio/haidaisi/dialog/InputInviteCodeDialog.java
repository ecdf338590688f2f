/*
 * Centred popup where the user types an invite code into a grid field and the server checks it.
 * The typed value is kept in pwd by the password-change callbacks, and confirm posts it together
 * with the user id and an AES-encoded token. On success a preference flag is stored, the code goes
 * to the listener and the dialog closes; on failure the grid is cleared for another try. Building
 * the dialog also starts a request for a kefu value, which a copy button puts on the clipboard,
 * with a built-in default as fallback.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.bean.BannerBwan;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.melvirio.haidaisi.view.gridpassword.GridPasswordView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputInviteCodeDialog extends BaseDialog implements GridPasswordView.OnPasswordChangedListener {

	private ImageView iv_close_dialog;
	private GridPasswordView mGridPasswordView;
	private TextView tv_dialog_confirm, tv_copy_kefu;

	private String pwd;
	/**
	 * Default kefu value; it is used until the request replaces it and is set again on a request
	 * error.
	 */
	private String kefu = "service_wx01";

	public InputInviteCodeDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_input_invite_code, null);
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		mGridPasswordView = (GridPasswordView) view.findViewById(R.id.mGridPasswordView);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_copy_kefu = (TextView) view.findViewById(R.id.tv_copy_kefu);
		iv_close_dialog.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);
		tv_copy_kefu.setOnClickListener(this);
		mGridPasswordView.setOnPasswordChangedListener(this);
		// Shows the typed characters instead of masking them.
		mGridPasswordView.setPasswordVisibility(true);
		// Fetched while the dialog is built, so the reply can arrive after the dialog is visible;
		// a copy tap before then copies the default.
		getKefu();
		return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	private void getKefu() {
		Map<String, String> map = new HashMap<>();
		ZmStringRequest request = new ZmStringRequest(null, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("客服微信号", response);
				JSONObject json = JSON.parseObject(response);
				String code = json.getString("code");
				// Only code "200" with a non-empty data array replaces kefu, and the value comes
				// from the Kefu field of the first entry.
				if (code.equals("200")) {
					JSONArray jsonArray = json.getJSONArray("data");
					List<BannerBwan> mData = JSON.parseArray(jsonArray.toJSONString(), BannerBwan.class);
					if (mData.size() > 0) {
						BannerBwan bannerBwan = mData.get(0);
						kefu = bannerBwan.Kefu;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("客服微信号", error.toString());
				kefu = "service_wx01";
			}
		});
		ZmNetUtils.request(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_dialog:
			dismissDialog();
			break;
		case R.id.tv_dialog_confirm:
			// An empty or never-typed code shows a prompt and does not contact the server.
			if (TextUtils.isEmpty(pwd)) {
				AtyUtils.showShort(context, "请输入邀请码", false);
			} else {
				checkPwd();
			}
			break;
		case R.id.tv_copy_kefu:
			if (TextUtils.isEmpty(kefu)) {
				AtyUtils.showShort(context, "获取客服微信失败", false);
			} else {
				// The cast requires that the dialog was created with an Activity context.
				AtyUtils.copyText((Activity) context, kefu);
			}
			break;
		}
	}

	@Override
	public void onTextChanged(String psw) {
		// Both callbacks keep pwd equal to the field's content, so an unfinished code is also sent
		// on confirm.
		pwd = psw;
	}

	@Override
	public void onInputFinish(String psw) {
		pwd = psw;
	}

	private void checkPwd() {
		Map<String, String> map = new HashMap<>();
		// The token is the AES encoding of the user id, and the id itself is also sent as userid.
		map.put("token", AESUtils.encode(MyApplication.mID));
		map.put("userid", MyApplication.mID);
		map.put("invitecode", pwd);
		ZmStringRequest request = new ZmStringRequest(API.verify_invitecode, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i("校验邀请码", response);
				JSONObject json = JSON.parseObject(response);
				String message = json.getString("message");
				// The server's message is shown as a toast on both success and failure.
				AtyUtils.showShort(context, message, false);
				String code = json.getString("code");
				if (code.equals("200")) {
					SpUtils.putData(context, "USER_UPLineID", 1);
					if (onCallbackListener != null) {
						// Calls back with type -1 and the accepted code as the only value.
						onCallbackListener.onCallback(-1, pwd);
					}
					dismissDialog();
				} else {
					// A rejected code clears the grid and leaves the dialog open.
					mGridPasswordView.clearPassword();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("校验邀请码", error.toString());
				// On a network error the entered code and the dialog both stay as they are.
				AtyUtils.showShort(context, "网络异常，请稍后再试", false);
			}
		});
		ZmNetUtils.request(request);
	}
}
