package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.RegistActivity;
import cn.melvirio.haidaisi.activity.SelectAreasActivity;

public class AccountJobsTest extends AppTestBase {

	/** The code the server sent to this phone last (what the user reads from the SMS). */
	private static String smsCode(String phone) {
		List<JSONObject> l = server.store.where("verifycode", "Phone", phone);
		return l.get(l.size() - 1).getString("Code");
	}

	private static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void registerThenBackToLoginFilledIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_register).performClick();
		Intent toReg = shadowOf(login).getNextStartedActivity();
		final RegistActivity reg = Robolectric.buildActivity(RegistActivity.class, toReg).setup().get();

		reg.findViewById(R.id.tv_area_code).performClick();
		final SelectAreasActivity areas = Robolectric.buildActivity(SelectAreasActivity.class,
				shadowOf(reg).getNextStartedActivity()).setup().get();
		final ListView lv = (ListView) areas.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 1;
			}
		});
		shadowOf(lv).performItemClick(1);
		assertTrue(areas.isFinishing());
		shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent,
				shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
		assertEquals("+852", text(reg, R.id.tv_area_code));

		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.et_login_phone, "13710000001");
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

		reg.findViewById(R.id.tv_code).performClick();
		waitToast("验证码已发送");
		assertEquals("+852", server.store.where("verifycode", "Phone", "13710000001").get(0).getString("ZoneCode"));
		String code = smsCode("13710000001");
		set(reg, R.id.et_code, code.equals("000000") ? "000001" : "000000");
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.et_code, code);
		reg.findViewById(R.id.tv_register).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		set(reg, R.id.et_login_pwd, "abc123");
		reg.findViewById(R.id.tv_register).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reg.isFinishing();
			}
		});
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject u = server.store.find("user", "Phone", "13710000001");
		assertNotNull(u);
		assertEquals("+852", u.getString("ZoneCode"));

		shadowOf(login).receiveResult(toReg, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals("13710000001", text(login, R.id.et_login_phone));
		assertEquals("abc123", text(login, R.id.et_login_pwd));
	}
}
