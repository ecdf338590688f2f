/*
 * Runs the account screens end to end against the shared test server: registration with area-code
 * choice and its validation toasts, login with logout, and password reset. Each test builds one
 * activity with Robolectric, clicks its views, then builds the next screen from the intent the
 * previous one started and hands results back with receiveResult, as the system would. Waits poll
 * the main looper until server replies have arrived, and checks read the server's store directly
 * to see what was saved. Every test uses its own phone number because the server and its store
 * outlive a single test.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import cn.melvirio.haidaisi.activity.FindPwdActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.RegistActivity;
import cn.melvirio.haidaisi.activity.SelectAreasActivity;
import cn.melvirio.haidaisi.activity.SettingActivity;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.utils.SpUtils;

public class AccountJobsTest extends AppTestBase {

	@Test
	public void registerThenBackToLoginFilledIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		// Kept so the registration result can later be delivered against the same request.
		Intent toReg = shadowOf(login).getNextStartedActivity();
		final RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, toReg).setup().get();

		reg.findViewById(R.id.tv_area_code).performClick();
		final SelectAreasActivity areas = Robolectric.buildActivity(SelectAreasActivity.class,
				shadowOf(reg).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) areas.findViewById(R.id.listview);
		// The area list fills from the server, so the click waits until it has more than one row.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
			}
		});
		shadowOf(lv).performItemClick(1);
		assertTrue(areas.isFinishing());
		// Feeds the picker's result back through the request intent so RegistActivity's
		// onActivityResult runs as after a real return.
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent,
				shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
		assertEquals("+852", text(reg, R.id.tv_area_code));

		// The checks come in order: empty phone first, then a code that has not been requested
		// yet.
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.et_login_phone, "13710000001");
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

		// Requesting the code also starts the countdown label, which is waited on so the request
		// has finished.
		reg.findViewById(R.id.tv_code).performClick();
		waitToast("验证码已发送");
		final TextView tvCode = (TextView) reg.findViewById(R.id.tv_code);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tvCode.getText().toString().equals("60s后重获取");
			}
		});
		// The verification record stores the area code chosen above.
		assertEquals("+852", server.store.where("verifycode", "Phone", "13710000001").get(0).getString("ZoneCode"));
		set(reg, R.id.et_login_phone, "13710000002");
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.et_login_phone, "13710000001");
		String code = smsCode("13710000001");
		set(reg, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.et_code, code);
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.et_login_pwd, "abc123");
		reg.findViewById(R.id.tv_register).performClick();
		// Registration finishes the screen only after the server replies.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reg.isFinishing();
			}
		});
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject u = server.store.find("user", "Phone", "13710000001");
		assertNotNull(u);
		assertEquals("+852", u.getString("ZoneCode"));

		// Returning the registration result fills the new phone and password into the login form.
		shadowOf(login).receiveResult(toReg, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("13710000001", text(login, R.id.et_login_phone));
		assertEquals("abc123", text(login, R.id.et_login_pwd));
	}

	/** Types phone and password into the real login screen and taps 登录. */
	private static LoginActivity loginScreen(String phone, String pwd) {
		// Builds a new LoginActivity each call, so a failed attempt leaves nothing behind for the
		// next one.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		set(a, R.id.et_login_phone, phone);
		set(a, R.id.et_login_pwd, pwd);
		a.findViewById(R.id.tv_login).performClick();
		return a;
	}

	@Test
	public void loginShowsUserThenLogoutClears() throws Exception {
		// Registers through the server directly with password 123456, skipping the registration
		// screens.
		server.call("reg", params("13710000002", "123456"));
		loginScreen("13710000002", "654321");
		waitToast("密码错误");
		assertFalse(AppUtils.islogin());

		LoginActivity login = loginScreen("13710000002", "123456");
		// A successful login finishes the screen, saves the phone under "user_phone" and starts
		// MainActivity.
		waitFinishing(login);
		assertTrue(AppUtils.islogin());
		assertEquals("13710000002", SpUtils.getData(login, "user_phone", ""));
		Intent toMain = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		main.findViewById(R.id.aMain_four).performClick();
		// Lets the account tab's requests finish before its fragment view is read.
		settle();
		final View tab = main.fragmentFourth2.getView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(tab, R.id.tv_user_name).equals("用户0002");
			}
		});
		assertEquals("普通会员", text(tab, R.id.tv_user_vip));

		tab.findViewById(R.id.tv_user_syssetting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		setting.findViewById(R.id.tv_loginOut).performClick();
		// Logout asks for confirmation in a dialog; only its ok button signs out.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertTrue(setting.isFinishing());
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppUtils.islogin());
		assertEquals("", SpUtils.getData(setting, "user_phone", ""));
	}

	@Test
	public void resetPasswordThenOnlyNewOneLogsIn() throws Exception {
		server.call("reg", params("13710000003", "123456"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_find_pwd).performClick();
		Intent toFind = shadowOf(login).getNextStartedActivity();
		final FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, toFind).setup().get();
		set(find, R.id.et_login_phone, "13710000003");
		find.findViewById(R.id.tv_code).performClick();
		waitToast("验证码已发送");
		set(find, R.id.et_code, smsCode("13710000003"));
		set(find, R.id.et_login_pwd, "newpwd8");
		// A second registered phone is set up so switching to it after fetching the code can be
		// checked.
		server.call("reg", params("13710000004", "123456"));
		set(find, R.id.et_login_phone, "13710000004");
		find.findViewById(R.id.tv_register).performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
		set(find, R.id.et_login_phone, "13710000003");
		find.findViewById(R.id.tv_register).performClick();
		waitFinishing(find);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// The reset result fills the phone and the new password into the original login form.
		shadowOf(login).receiveResult(toFind, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
		assertEquals("13710000003", text(login, R.id.et_login_phone));
		assertEquals("newpwd8", text(login, R.id.et_login_pwd));

		// The old password is now refused.
		loginScreen("13710000003", "123456");
		waitToast("密码错误");
		assertFalse(AppUtils.islogin());
		// The original login screen still holds the new credentials from the reset result, so
		// clicking login on it signs in.
		login.findViewById(R.id.tv_login).performClick();
		waitFinishing(login);
		assertTrue(AppUtils.islogin());
	}

	/**
	 * Builds the form for the server's "reg" call, keyed "phone" and "pwd".
	 */
	private static Map<String, String> params(String phone, String pwd) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("phone", phone);
		p.put("pwd", pwd);
		return p;
	}
}
