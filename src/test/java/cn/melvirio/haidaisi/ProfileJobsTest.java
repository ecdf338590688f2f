/*
 * Robolectric tests that drive the account screens end to end and check toasts, started intents
 * and the user records in the fake server held by AppTestBase (`server.store`). Each test either
 * signs in with `login` or sets a `haidaisi.sso.*` system property before pressing a third-party
 * sign-in or bind button. It then walks from MainActivity's account tab into a sub-screen with
 * `accountTab` and `openFromTab`, building every next activity from the exact intent that was
 * started. System properties are JVM-wide, so `clearSignIns` removes them after each test to keep
 * one test's identity from reaching the next.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import cn.melvirio.haidaisi.activity.AccountSafeActivity;
import cn.melvirio.haidaisi.activity.BindPhoneActvity;
import cn.melvirio.haidaisi.activity.BindPhoneActvity1;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.PwdModifyActivity;
import cn.melvirio.haidaisi.activity.SettingActivity;
import cn.melvirio.haidaisi.activity.UserInfoActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.utils.AppUtils;
import cn.melvirio.haidaisi.weight.wheel.WheelView;

public class ProfileJobsTest extends AppTestBase {

	@After
	public void clearSignIns() {
		System.clearProperty("haidaisi.sso.Wechat");
		System.clearProperty("haidaisi.sso.QQ");
	}

	/**
	 * Polls with `peekNextStartedActivity`, which leaves the queue untouched, and only then takes
	 * the intent. Calling `getNextStartedActivity` inside the condition would consume the intent
	 * before it could be returned.
	 */
	private static Intent waitStarted(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Searches only the most recently shown dialog, so the click that opens the dialog must come
	 * right before this call. An id that is not in that dialog yields null.
	 */
	private static View dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	/** Opens the main screen on the 我 tab and waits for the account header. */
	private static ActivityController<MainActivity> accountTab(final String name) throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.aMain_four).performClick();
		final MainActivity main = c.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The fourth fragment, or its view, may not exist yet right after the tab click,
				// so both are null-checked before the name label is read.
				View tab = main.fragmentFourth2 == null ? null : main.fragmentFourth2.getView();
				return tab != null && text(tab, R.id.tv_user_name).equals(name);
			}
		});
		return c;
	}

	/**
	 * Requires `accountTab` to have run, so that `fragmentFourth2` has a view. If the click starts
	 * nothing, `i` is null and the assertion line throws. Building from `i` itself passes its
	 * extras on to the new screen.
	 */
	private static <T extends Activity> T openFromTab(MainActivity main, int id, Class<T> cls) {
		main.fragmentFourth2.getView().findViewById(id).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/**
	 * The order matters: the phone is typed before the code is requested, and the code typed is
	 * the one `smsCode` gives for that same phone.
	 */
	private static void bindPhone(final Activity a, String phone) throws Exception {
		set(a, R.id.et_phone, phone);
		a.findViewById(R.id.tv_code).performClick();
		waitToast("验证码已发送");
		set(a, R.id.et_code, smsCode(phone));
		a.findViewById(R.id.tv_ok).performClick();
		waitFinishing(a);
	}

	@Test
	public void thirdPartySignInBindsPhoneOrLogsIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// No `haidaisi.sso.QQ` property is set yet, so this sign-in ends with the awaited toast
		// and starts nothing.
		login.findViewById(R.id.iv_login_qq).performClick();
		waitToast("取消授权");

		// This identity has no phone yet, so the sign-in leads to the bind screen while the user
		// stays signed out.
		System.setProperty("haidaisi.sso.Wechat", "wx13710000010abcdef");
		login.findViewById(R.id.iv_login_wx).performClick();
		Intent toBind = waitStarted(login);
		assertEquals(BindPhoneActvity.class.getName(), toBind.getComponent().getClassName());
		assertFalse(AppUtils.islogin());
		BindPhoneActvity bind = Robolectric.buildActivity(BindPhoneActvity.class, toBind).setup().get();
		bindPhone(bind, "13710000010");
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(AppUtils.islogin());
		assertEquals(MainActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
		// The record found by `OpenID1` now carries the phone that was bound, which shows the
		// identity and the phone were joined.
		assertEquals("13710000010", server.store.find("user", "OpenID1", "wx13710000010abcdef").getString("Phone"));

		// The property is still set, so the same identity signs in again. This time it is known,
		// and the login screen finishes straight into MainActivity.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.iv_login_wx).performClick();
		waitFinishing(again);
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppUtils.islogin());
		assertEquals(server.store.find("user", "Phone", "13710000010").getString("ID"), MyApplication.mID);
	}

	@Test
	public void accountSafetyBindsPhoneAndQQ() throws Exception {
		login("13710000011");
		MainActivity main = accountTab("用户0011").get();
		AccountSafeActivity safe = openFromTab(main, R.id.tv_user_bind, AccountSafeActivity.class);
		// The middle four digits are masked: 13710000011 becomes 137****0011.
		assertEquals("137****0011", text(safe, R.id.tv_phone));
		settle();
		assertEquals("未绑定", text(safe, R.id.tv_bind_state2));

		safe.findViewById(R.id.ll_phone).performClick();
		BindPhoneActvity1 bind = Robolectric.buildActivity(BindPhoneActvity1.class,
				shadowOf(safe).getNextStartedActivity()).setup().get();
		// the number the code went to is bound, not one typed after it
		set(bind, R.id.et_phone, "13710000012");
		bind.findViewById(R.id.tv_code).performClick();
		waitToast("验证码已发送");
		set(bind, R.id.et_phone, "13710000019");
		set(bind, R.id.et_code, smsCode("13710000012"));
		bind.findViewById(R.id.tv_ok).performClick();
		waitFinishing(bind);
		assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(server.store.find("user", "Phone", "13710000012"));
		assertNull(server.store.find("user", "Phone", "13710000019"));
		// The user id is saved after the phone bind, so the next step can prove that binding the
		// second provider keeps the same user.
		String uid = MyApplication.mID;

		// The user is already signed in here, so pressing the bind row links this identity to that
		// user rather than signing in as someone else.
		System.setProperty("haidaisi.sso.QQ", "qq13710000011abcdef");
		safe.findViewById(R.id.ll_bind_qq).performClick();
		waitFinishing(safe);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// bound to the signed-in user, who stays signed in
		assertEquals(uid, MyApplication.mID);
		assertEquals("qq13710000011abcdef", server.store.find("user", "ID", uid).getString("OpenID2"));
		// A fresh instance built without an intent has to reload its bind state, so the label is
		// polled until it shows the bound text.
		AccountSafeActivity reopened = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		final AccountSafeActivity r = reopened;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(r, R.id.tv_bind_state2).equals("已绑定");
			}
		});
		// Once the account is bound, a tap only shows a toast and starts no new bind.
		reopened.findViewById(R.id.ll_bind_qq).performClick();
		assertEquals("已绑定QQ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsChangePasswordClearCacheCheckUpdate() throws Exception {
		login("13710000013");
		MainActivity main = accountTab("用户0013").get();
		SettingActivity setting = openFromTab(main, R.id.tv_user_syssetting, SettingActivity.class);
		assertEquals("当前版本1.0", text(setting, R.id.tv_version));

		// An empty file is placed in the cache dir so the effect of clearing can be seen. It is
		// checked right after the click, with no wait.
		File junk = new File(setting.getCacheDir(), "junk.tmp");
		new FileOutputStream(junk).close();
		setting.findViewById(R.id.ll_clearache).performClick();
		assertFalse(junk.exists());
		assertEquals("清除缓存成功!", ShadowToast.getTextOfLatestToast());

		setting.findViewById(R.id.ll_update).performClick();
		waitToast("已经是最新版本");

		setting.findViewById(R.id.ll_account_safe).performClick();
		final PwdModifyActivity pwd = Robolectric.buildActivity(PwdModifyActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		// `submit` is called with a null view. With every field empty, the first failure reported
		// is the missing old password.
		pwd.submit(null);
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		set(pwd, R.id.et_old_pwd, "000000");
		set(pwd, R.id.et_new_pwd, "abc999");
		set(pwd, R.id.et_confirm_pwd, "abc998");
		// The mismatch between the new and confirm fields is caught before any server call, since
		// the toast is already there when the next line runs.
		pwd.submit(null);
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
		set(pwd, R.id.et_confirm_pwd, "abc999");
		// With the wrong old password the server rejects the change, and the screen stays open for
		// another try.
		pwd.submit(null);
		waitToast("原密码错误");
		assertFalse(pwd.isFinishing());
		set(pwd, R.id.et_old_pwd, "123456");
		pwd.submit(null);
		waitFinishing(pwd);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After the change succeeds, the stored `Pwd` field holds the new password exactly as
		// typed.
		assertEquals("abc999", server.store.find("user", "Phone", "13710000013").getString("Pwd"));
	}

	@Test
	public void editProfileReadBackOnReopen() throws Exception {
		login("13710000014");
		ActivityController<MainActivity> mc = accountTab("用户0014");
		final UserInfoActivity info = openFromTab(mc.get(), R.id.ll_user_info, UserInfoActivity.class);

		info.findViewById(R.id.ll_name).performClick();
		((EditText) dialogView(R.id.et_dialog_nickname)).setText("海淘小王");
		dialogView(R.id.tv_dialog_confirm).performClick();
		waitToast("昵称修改成功");

		info.findViewById(R.id.ll_sex).performClick();
		((WheelView) dialogView(R.id.mWheelView)).setCurrentItem(1);
		dialogView(R.id.tv_dialog_confirm).performClick();
		waitToast("性别修改成功");

		info.findViewById(R.id.ll_age).performClick();
		ViewGroup date = (ViewGroup) dialogView(R.id.mDateWheelView);
		((WheelView) date.getChildAt(0)).setCurrentItem(1990 - 1949);
		((WheelView) date.getChildAt(1)).setCurrentItem(4);
		((WheelView) date.getChildAt(2)).setCurrentItem(16);
		dialogView(R.id.tv_dialog_confirm).performClick();
		waitToast("生日修改成功");

		info.findViewById(R.id.ll_address).performClick();
		final WheelView provinces = (WheelView) dialogView(R.id.mWheelView1);
		// The province wheel can be empty until its data arrives, so the index is set again on
		// each poll until it holds at 2. The city is picked after that, and the pair reads back as
		// "广州市天河区".
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				provinces.setCurrentItem(2);
				return provinces.getCurrentItem() == 2;
			}
		});
		((WheelView) dialogView(R.id.mWheelView2)).setCurrentItem(1);
		dialogView(R.id.tv_dialog_confirm).performClick();
		waitToast("地区修改成功");

		// A 60×40 PNG in the cache dir serves as the picked gallery image.
		File photo = new File(info.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		info.findViewById(R.id.ll_user_info_avatar).performClick();
		dialogView(R.id.tv_upload_from_gallery).performClick();
		Intent pick = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning the pick makes the screen start the crop activity. The crop's own result code
		// and intent are then passed back to UserInfoActivity.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent toCrop = shadowOf(info).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), toCrop.getComponent().getClassName());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		shadowOf(info).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		waitToast("头像修改成功");
		String avatar = server.store.find("user", "Phone", "13710000014").getString("Avatar");
		// The stored `Avatar` value must name a file the fake server holds. The value is used as
		// the failure message.
		assertTrue(avatar, server.store.file(avatar) != null);

		// Pausing and resuming MainActivity makes the account tab show the new nickname.
		mc.pause().resume();
		accountTabName(mc.get(), "海淘小王");
		UserInfoActivity again = openFromTab(mc.get(), R.id.ll_user_info, UserInfoActivity.class);
		assertEquals("海淘小王", text(again, R.id.tv_name));
		assertEquals("男", text(again, R.id.tv_user_info_sex));
		// Age is the current year minus the birth year, with no allowance for whether the birthday
		// has passed yet this year.
		int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
		assertEquals(String.valueOf(age), text(again, R.id.tv_user_info_age));
		assertEquals("广州市天河区", text(again, R.id.tv_address));
		assertEquals("1990-05-17", server.store.find("user", "Phone", "13710000014").getString("Birthday"));
	}

	/** Avatar by camera: CAMERA is asked for; denied starts nothing (the code shows nothing), granted starts the capture into the app's file provider. */
	@Test
	public void cameraAvatarAsksPermission() throws Exception {
		login("13780000701");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Starts queued while the screen was setting up are cleared, so the next read sees only
		// what the camera choice starts.
		settle();
		shadowOf(info).clearNextStartedActivities();
		answerCamera(info, PackageManager.PERMISSION_DENIED);
		assertNull(shadowOf(info).getNextStartedActivity());

		answerCamera(info, PackageManager.PERMISSION_GRANTED);
		Intent capture = shadowOf(info).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertEquals("cn.melvirio.haidaisi.fileprovider", out.getAuthority());
	}

	/** Picks the camera in the upload dialog and answers the CAMERA request as the system's permission screen does. */
	private static void answerCamera(UserInfoActivity info, int result) {
		info.findViewById(R.id.ll_user_info_avatar).performClick();
		dialogView(R.id.tv_upload_from_camera).performClick();
		// The CAMERA request shows up as a started intent with `ACTION_REQUEST_PERMISSIONS`, and
		// this is the intent the answer is sent back to.
		Intent ask = shadowOf(info).getNextStartedActivity();
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
		String[] names = shadowOf(info).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.CAMERA, names[0]);
		// The grant is recorded on the application only for a granted answer, so later permission
		// checks agree with the result sent.
		if (result == PackageManager.PERMISSION_GRANTED) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
		}
		// The answer holds the permission names and a one-element results array, keyed as the
		// platform's permission result extras.
		shadowOf(info).receiveResult(ask, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { result }));
	}

	/**
	 * Unlike `accountTab`, this does not wait for the fragment to exist. It assumes the tab view
	 * is already there and only waits for the new name.
	 */
	private static void accountTabName(final MainActivity main, final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(main.fragmentFourth2.getView(), R.id.tv_user_name).equals(name);
			}
		});
	}
}
