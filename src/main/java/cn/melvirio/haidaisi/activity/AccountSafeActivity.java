/*
 * Shows which of three third-party accounts (Wechat, QQ, Sina Weibo) are linked to the signed-in
 * user and links one that is missing. initData masks the stored phone number and fetches the user
 * record, whose three OpenID fields drive both the status labels and the click guards. Tapping an
 * unlinked row starts ShareSDK authorization. Its callbacks post the platform user id to a
 * per-platform login endpoint, and a successful login response becomes a bind request; a
 * successful bind returns RESULT_OK and closes the screen. Taps do nothing until the user record
 * has arrived.
 */
package cn.melvirio.haidaisi.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.LoginUserInfo;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AESUtils;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.L;
import cn.melvirio.haidaisi.utils.SpUtils;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class AccountSafeActivity extends HdBaseActivity implements View.OnClickListener, PlatformActionListener {
	private LinearLayout ll_setpwd, ll_bind_qq, ll_bind_weibo, ll_phone;
	private TextView tv_phone, tv_bind_state1, tv_bind_state2, tv_bind_state3;
	/**
	 * Stays null until the user-info request succeeds; onClick treats null as "record not loaded
	 * yet".
	 */
	private LoginUserInfo.DataBean dataBean;
	/**
	 * OpenID1, OpenID2 and OpenID3 go with Wechat, QQ and Weibo respectively, and an empty value
	 * means that account is unlinked.
	 */
	private String openID1 = "", openID2 = "", openID3 = "";
	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_account_safe);
		((TextView) findViewById(R.id.title)).setText("账号绑定");
	}

	@Override
	public void initViews() {
		ll_setpwd = (LinearLayout) findViewById(R.id.ll_setpwd);
		ll_bind_qq = (LinearLayout) findViewById(R.id.ll_bind_qq);
		ll_bind_weibo = (LinearLayout) findViewById(R.id.ll_bind_weibo);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_bind_state1 = (TextView) findViewById(R.id.tv_bind_state1);
        tv_bind_state2 = (TextView) findViewById(R.id.tv_bind_state2);
        tv_bind_state3 = (TextView) findViewById(R.id.tv_bind_state3);
		ll_setpwd.setOnClickListener(this);
		ll_phone.setOnClickListener(this);
		ll_bind_qq.setOnClickListener(this);
		ll_bind_weibo.setOnClickListener(this);
	}

	@Override
	public void initData() {
		String user_phone = (String) SpUtils.getData(mActivity, "user_phone", "");
		if (!TextUtils.isEmpty(user_phone)) {
			// Keeps the first three characters and everything from index 7 on, masking the rest;
			// for example, 13812345678 becomes 138****5678. The stored number needs at least 7
			// characters.
			tv_phone.setText(user_phone.substring(0, 3) + "****" + user_phone.substring(7, user_phone.length()));
		}
		getuserInfo();
	}

	private void getuserInfo() {
		// With no connection, ZmNetUtils handles the notice and no request is sent, so dataBean
		// stays null and taps stay ignored.
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		Map<String, String> map = API.getUseridMap();
		ZmNetUtils.request(new ZmStringRequest(API.userinfo, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				L.i("获取用户资料", response);
				LoginUserInfo user = JSON.parseObject(response, LoginUserInfo.class);
				// Only a code-200 response with at least one data entry updates the screen; any
				// other response is dropped without a message.
				if (user != null && user.code == 200 && user.data != null && user.data.size() > 0) {
					LoginUserInfo.DataBean dataBean = user.data.get(0);
					setViewData(dataBean);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.i("获去用户信息", error.toString());
			}
		}));
	}

	protected void setViewData(LoginUserInfo.DataBean dataBean) {
		if (dataBean != null) {
			this.dataBean = dataBean;
			// A null OpenID from the server also counts as unlinked, because TextUtils.isEmpty
			// treats null as empty.
			this.openID1 = dataBean.OpenID1;
			this.openID2 = dataBean.OpenID2;
			this.openID3 = dataBean.OpenID3;
            if (!TextUtils.isEmpty(openID1)) {
                tv_bind_state1.setText("已绑定");
			} else {
                tv_bind_state1.setText("未绑定");
			}
            if (!TextUtils.isEmpty(openID2)) {
                tv_bind_state2.setText("已绑定");
			} else {
                tv_bind_state2.setText("未绑定");
			}
            if (!TextUtils.isEmpty(openID3)) {
                tv_bind_state3.setText("已绑定");
			} else {
                tv_bind_state3.setText("未绑定");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Without this guard, taps made before getuserInfo returns would see empty OpenIDs and
		// start authorization for accounts that may already be linked.
		if (dataBean == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_setpwd:
			if (!TextUtils.isEmpty(openID1)) {
				AtyUtils.showShort(mActivity, "已绑定微信", false);
			} else {
				// The ll_setpwd row is the one that handles the Wechat link.
				thirdLogin(Wechat.NAME, this);
			}
			break;
		case R.id.ll_bind_qq:
			if (!TextUtils.isEmpty(openID2)) {
				AtyUtils.showShort(mActivity, "已绑定QQ", false);
			} else {
				thirdLogin(QQ.NAME, this);
			}
			break;
		case R.id.ll_bind_weibo:
			if (!TextUtils.isEmpty(openID3)) {
				AtyUtils.showShort(mActivity, "已绑定微博", false);
			} else {
				thirdLogin(SinaWeibo.NAME, this);
			}
			break;
		case R.id.ll_phone:
			// Phone binding runs in its own screen and skips the third-party flow.
			AppUtils.startActivity(this, BindPhoneActvity1.class);
			break;
		}
	}

	
	/**
	 * type is 2, 3 or 4 for Wechat, QQ and Weibo, as chosen by the login response handler; the
	 * account identity comes from the map returned by API.getUseridMap.
	 */
	private void bind(int type, String openid) {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		Map<String, String> map = API.getUseridMap();
		map.put("openid", openid);
		map.put("type", type+"");
		ShowDialog("");
		ZmNetUtils.request(new ZmStringRequest(API.bind_openid, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				L.i("绑定账号", response);
				Bean s = JSON.parseObject(response, Bean.class);
				if (s != null) {
					if (s.code==200) {//绑定成功
						// RESULT_OK tells the caller that the linked accounts changed; with a
						// non-200 code the screen stays open and only shows the server message.
						setResult(RESULT_OK);
						AtyUtils.showShort(mActivity, s.message, false);
						finish();
					} else {
						AtyUtils.showShort(mActivity, s.message, false);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.showShort(mActivity, "绑定失败，请稍后再试！", false);
			}
		}));
	}

	/**
	 * Any cached authorization is removed first so the user is asked again. The result arrives
	 * later in onComplete, onError or onCancel, and each of those dismisses the progress dialog
	 * shown here.
	 */
	private void thirdLogin(String platformName, PlatformActionListener pListener) {
		if (!TextUtils.isEmpty(platformName)) {
			Platform wechat = ShareSDK.getPlatform(platformName);
			// 移除授权状态和本地缓存，下次授权会重新授权
			if (wechat.isAuthValid()) {
				wechat.removeAccount(true);
			}
			wechat.SSOSetting(false);
			wechat.setPlatformActionListener(pListener);
			wechat.showUser(null);//授权并获取用户信息
			ShowDialog("正在拉起授权，请稍后...");
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// The if governs only the runOnUiThread call, so callbacks for other actions are ignored;
		// the dialog and toast touch views, so that work is posted to the UI thread.
		if(action == Platform.ACTION_USER_INFOR)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				AtyUtils.showShort(mActivity, "取消授权", false);
			}
		});
	}

	@Override
	public void onComplete(final Platform plat, int action, HashMap<String, Object> res) {
		if(action == Platform.ACTION_USER_INFOR)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
				if (plat != null) {
					PlatformDb db = plat.getDb();
					// The platform user id from ShareSDK's local store becomes the openid sent to
					// the server.
					String token = db.getUserId();
					String icon = db.getUserIcon();
					String name = db.getUserName();
					AtyUtils.i("第三方登录", token);
					// The platform name picks the login type: Wechat 1, QQ 2, Weibo 3. A result
					// from any other platform is dropped.
					if (TextUtils.equals(Wechat.NAME, plat.getName())) {
						thirdLogin(1, token, icon, name);
					} else if (TextUtils.equals(QQ.NAME, plat.getName())) {
						thirdLogin(2, token, icon, name);
					} else if (TextUtils.equals(SinaWeibo.NAME, plat.getName())) {
						thirdLogin(3, token, icon, name);
					}
				}
			}
		});
	}

	@Override
	public void onError(final Platform platform, int action, Throwable throwable) {
		if(action == Platform.ACTION_USER_INFOR)
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
				AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
				// An error still counts as usable when ShareSDK has stored a user id for the
				// platform; in that case the same login path as onComplete runs.
				if (platform != null && platform.getDb() != null && !TextUtils.isEmpty(platform.getDb().getUserId())) {
					PlatformDb db = platform.getDb();
					String token = db.getUserId();
					String icon = db.getUserIcon();
					String name = db.getUserName();
					AtyUtils.i("第三方登录", token);
					if (TextUtils.equals(Wechat.NAME, platform.getName())) {
						thirdLogin(1, token, icon, name);
					} else if (TextUtils.equals(QQ.NAME, platform.getName())) {
						thirdLogin(2, token, icon, name);
					} else if (TextUtils.equals(SinaWeibo.NAME, platform.getName())) {
						thirdLogin(3, token, icon, name);
					}
				} else {
					AtyUtils.showShort(mActivity, "授权失败", false);
				}
			}
		});
	}

	/**
	 * Holds the endpoint chosen by the most recent thirdLogin call, which sets it before building
	 * each request.
	 */
	String url = "";

	/**
	 * 第三方登录
	 * 
	 * @param type
	 *            1、微信，2、QQ，3、微博
	 * @param openId
	 *            微信、QQ、微博返回的唯一标识
	 * @param avatar
	 *            头像
	 * @param nickname
	 *            昵称
	 */
	private void thirdLogin(final int type, final String openId, String avatar, final String nickname) {
		if (!ZmNetUtils.isNetworkConnect(mActivity)) {
			ZmNetUtils.setNetworkConnect(mActivity);
			return;
		}
		// A new map that does not start from API.getUseridMap; sex and ostype are sent as fixed
		// values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("openid", openId);
		map.put("avatar", avatar);
		map.put("sex", "0");
		map.put("ostype", "1");
		map.put("nickname", nickname);
		map.put("devicenumber", JPushInterface.getRegistrationID(mActivity));
		if (type == 1) {
			// Wechat and QQ send the AES-encoded first 15 characters of the openid as token, so
			// those ids must be at least 15 long. Weibo, the fallback branch, encodes the whole
			// id.
			map.put("token", AESUtils.encode(openId.substring(0, 15)));
			url = API.Other_Login2;
		} else if (type == 2) {
			url = API.Other_Login3;
			map.put("token", AESUtils.encode(openId.substring(0, 15)));
		} else {
			url = API.Other_Login4;
			map.put("token", AESUtils.encode(openId));
		}
		L.i("params", map.toString());
		ZmNetUtils.request(new ZmStringRequest(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				AtyUtils.i("QQ、微信、微博登录", response);
				LoginUserInfo user = JSON.parseObject(response, LoginUserInfo.class);
				if (user != null) {
					if (user.code == 200 && user.data != null && user.data.size() > 0) {
						LoginUserInfo.DataBean dataBean = user.data.get(0);
						// The server's OpenID for the chosen platform is bound with a type one
						// higher than the login type; for example, a QQ login (type 2) binds with
						// type 3 and OpenID2.
						switch (type) {
						case 1://微信
							bind(2, dataBean.OpenID1);
							break;
						case 2://qq
							bind(3, dataBean.OpenID2);
							break;
						case 3://wb
							bind(4, dataBean.OpenID3);
							break;
						}
					} else {
						AtyUtils.showShort(mActivity, user.message, false);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissDialog();
				AtyUtils.i("QQ、微信、微博登录", error.toString());
				AtyUtils.showShort(mActivity, "登录失败，请稍后再试！", false);
			}
		}));
	}
}
