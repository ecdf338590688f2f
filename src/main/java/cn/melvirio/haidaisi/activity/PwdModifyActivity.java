/*
 * Changes the account password after checking that the old, new and confirmation fields are filled
 * and that the two new entries match. It then posts the old and new passwords with the user-id
 * map. A reply with code 200 returns RESULT_OK to the caller and closes the screen.
 */
package cn.melvirio.haidaisi.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 密码修改
 * 
 */
public class PwdModifyActivity extends HdBaseActivity {

	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_pwd_modify);
		((TextView) findViewById(R.id.title)).setText("修改密码");
	}

	@Override
	public void initViews() {
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
	}

	@Override
	public void initData() {

	}

	// 修改提交
	public void submit(View v) {
		if (AtyUtils.isTextEmpty(et_old_pwd)) {
			AtyUtils.showShort(mActivity, "请输入旧密码", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_new_pwd)) {
			AtyUtils.showShort(mActivity, "请输入新密码", false);
			return;
		}
		if (AtyUtils.isTextEmpty(et_confirm_pwd)) {
			AtyUtils.showShort(mActivity, "请再次输入新密码", false);
			return;
		}
		// Compares the text of both new-password fields; any difference between them, including
		// spacing, blocks the request.
		if (!TextUtils.equals(AtyUtils.getText(et_new_pwd),
				AtyUtils.getText(et_confirm_pwd))) {
			AtyUtils.showShort(mActivity, "两次输入密码不一致", false);
			return;
		}
		if (ZmNetUtils.isNetworkConnect(mActivity)) {
			ShowDialog("正在修改密码，请稍后...");
			Map<String, String> map = API.getUseridMap();
			map.put("oldpwd", AtyUtils.getText(et_old_pwd));
			map.put("newpwd", AtyUtils.getText(et_new_pwd));
			ZmNetUtils.request(new ZmStringRequest(API.eidt_userpass, map,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							dismissDialog();
							AtyUtils.i("修改密码", response);
							// The server's message is shown for any parsed reply, success or not;
							// only code 200 ends the screen.
							Bean bean = JSON.parseObject(response, Bean.class);
							if (bean != null) {
								AtyUtils.showShort(mActivity, bean.message,
										false);
								if (bean.code == 200) {
									Intent intent = new Intent();
									// The result Intent carries no extras; callers only learn that
									// the change succeeded.
									setResult(RESULT_OK, intent);
									finish();
								}
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							dismissDialog();
							AtyUtils.i("修改密码", error.toString());
							AtyUtils.showShort(mActivity, "修改密码失败，请稍后再试！",
									false);
						}
					}));
		} else {
			// No network: the helper handles the prompt and no request is sent.
			ZmNetUtils.setNetworkConnect(mActivity);
		}
	}
}
