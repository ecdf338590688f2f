package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import an.melvirio.appoaframework.application.BaseApplication;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.utils.AppUtils;

import haidaisi.server.Server;

/** Starts the replacement server once and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static Server server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = Server.start(0);
			System.setProperty("haidaisi.server", server.address());
		}
	}

	/**
	 * Runs the main looper until the condition holds (replies arrive on Volley's threads), then
	 * until the replies of requests still under way have been delivered too.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				drain(System.currentTimeMillis() + 5000);
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Runs the main looper until every request sent so far has had its reply delivered. */
	protected static void settle() throws Exception {
		if (!drain(System.currentTimeMillis() + 10000)) {
			fail("timed out");
		}
	}

	private static boolean drain(long end) throws Exception {
		Field f = RequestQueue.class.getDeclaredField("mCurrentRequests");
		f.setAccessible(true);
		Set<?> current = (Set<?>) f.get(BaseApplication.queue);
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (current) {
				if (current.isEmpty()) {
					return true;
				}
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(20);
		}
	}

	/** Registers the phone on the server (password 123456) and logs in through the real login screen. */
	protected static void login(String phone) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("phone", phone);
		p.put("pwd", "123456");
		server.call("reg", p);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) a.findViewById(R.id.et_login_pwd)).setText("123456");
		a.findViewById(R.id.tv_login).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppUtils.islogin();
			}
		});
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Logs in, then drops what the login screen started (MainActivity). */
	protected static void signIn(String phone) throws Exception {
		login(phone);
		settle();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			settle();
		}
	}

	/** The code the server sent to this phone last (what the user reads from the SMS). */
	protected static String smsCode(String phone) {
		List<JSONObject> l = server.store.where("verifycode", "Phone", phone);
		return l.get(l.size() - 1).getString("Code");
	}

	/** The intent the activity started, which must be for the expected screen. */
	protected static Intent nextIntent(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started, expected " + expected.getSimpleName(), i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the screen the activity asked for, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> c) {
		return Robolectric.buildActivity(c, nextIntent(from, c)).setup().get();
	}

	protected static void waitText(final Activity a, final int id, final String want) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(text(a, id));
			}
		});
	}

	protected static void waitToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void waitFinishing(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}
}
