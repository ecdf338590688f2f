/*
 * Checks the app's start and main screens under Robolectric: the agreement dialog, the guide, the
 * main tabs, deep links, the ad and profile prompts, and the update download. Tests build
 * StartActivity through startScreen, which runs the looper's delayed work. They follow started
 * intents with next(), which drops intents that have no component. Screen content is checked as
 * the joined text of visible views, gathered by screen() and collect(). Agreement state is read
 * from the "haidaisi" preferences key isAgree. For the update test, HostDownloads replaces the
 * download service and writes files by fetching from the test server.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;

import cn.melvirio.haidaisi.activity.AgreementInfoActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.UserInfoActivity;
import cn.melvirio.haidaisi.dialog.DownLoadDialog;
import cn.melvirio.haidaisi.utils.AtyUtils;

public class StartTest extends AppTestBase {

	/**
	 * First run: agree, step through the guide to its last page, visit every main tab, recreate
	 * the activity, and exit with two back presses.
	 */
	@Test
	public void firstStartAgreeGuideThenMainTabsShowServerData() throws Exception {
		StartActivity start = startScreen();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String msg = ((TextView) d.findViewById(R.id.tv_hint_message)).getText().toString();
		assertTrue(msg, msg.contains("《用户协议》"));
		assertEquals("同意并使用", ((TextView) d.findViewById(R.id.tv_hint_confirm)).getText().toString());
		d.findViewById(R.id.tv_hint_confirm).performClick();
		// Tapping agree must store isAgree before the guide is opened.
		assertTrue(start.getSharedPreferences("haidaisi", Context.MODE_PRIVATE).getBoolean("isAgree", false));
		Intent guide = next(start);
		assertEquals(WelComeActivity.class.getName(), guide.getComponent().getClassName());
		assertTrue(start.isFinishing());

		WelComeActivity w = Robolectric.buildActivity(WelComeActivity.class, guide).setup().get();
		// Four page dots for four pages; the finish button stays hidden until page index 3, the
		// last one.
		assertEquals(4, ((ViewGroup) w.findViewById(R.id.ll_points)).getChildCount());
		assertEquals(View.GONE, w.findViewById(R.id.iv_guide_ok).getVisibility());
		((ViewPager) w.findViewById(R.id.vp_content)).setCurrentItem(3);
		assertEquals(View.VISIBLE, w.findViewById(R.id.iv_guide_ok).getVisibility());
		w.findViewById(R.id.iv_guide_ok).performClick();
		Intent m = shadowOf(w).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), m.getComponent().getClassName());
		assertTrue(w.isFinishing());

		// The controller is kept so the activity can be recreated later in this test.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class, m).setup();
		MainActivity main = mc.get();
		// Each tab must show a value from the store: goods 1 on home, the first category, the
		// first daigougoods, the first liveroom, and the login prompt on the last tab when logged
		// out.
		shows(main, goodsName("1"));
		main.findViewById(R.id.aMain_room).performClick();
		shows(main, server.store.table("category").get(0).getString("Name"));
		main.findViewById(R.id.aMain_add).performClick();
		shows(main, server.store.table("daigougoods").get(0).getString("Name"));
		main.findViewById(R.id.aMain_three).performClick();
		shows(main, server.store.table("liveroom").get(0).getString("Title"));
		main.findViewById(R.id.aMain_four).performClick();
		shows(main, "请登录");
		// Going back to the first tab must reuse the same fragment object, not create a new one.
		Object first = main.fragmentFirst;
		main.findViewById(R.id.aMain_one).performClick();
		assertTrue(first == main.fragmentFirst);
		shows(main, goodsName("1"));
		// screen() reads visible views only, so the hidden last tab's prompt must not appear.
		assertFalse(screen(main).contains("请登录"));

		// recreated (as on rotation): one tab shows, the restored ones are not left under new ones
		mc.recreate();
		main = mc.get();
		settle();
		// Counts fragments in ll_container that are not hidden; after recreation exactly one may
		// show.
		int shown = 0;
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			shown += f.getId() == R.id.ll_container && !f.isHidden() ? 1 : 0;
		}
		assertEquals(1, shown);

		// The first back press only toasts and the second finishes the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次，退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void agreementLinksOpenServerTexts() throws Exception {
		StartActivity start = startScreen();
		TextView msg = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message);
		// The agreement text holds two clickable spans: the first opens group 4, the second group
		// 12.
		ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.getText().length(), ClickableSpan.class);
		assertEquals(2, links.length);
		links[0].onClick(msg);
		assertEquals(4, next(start).getIntExtra("group", 0));
		links[1].onClick(msg);
		Intent privacy = next(start);
		assertEquals(12, privacy.getIntExtra("group", 0));
		final AgreementInfoActivity info = Robolectric.buildActivity(AgreementInfoActivity.class, privacy).setup().get();
		assertEquals("隐私政策", text(info, R.id.title));
		// The privacy screen loads the Group 12 text into its WebView, checked through the last
		// loadDataWithBaseURL data.
		final String content = server.store.find("agreement", "Group", "12").getString("Content");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded((WebView) info.findViewById(R.id.mWebView)).contains(content);
			}
		});
	}

	/** Refusing never stores the agreement: "返回授权" offers it again, "退出应用" closes, and the next start asks again. */
	@Test
	public void refusingAsksAgainOrExitsWithoutAgreeing() throws Exception {
		StartActivity start = startScreen();
		Dialog policy = ShadowDialog.getLatestDialog();
		// Declining shows a hint. Confirming the hint brings back a new policy dialog, and
		// declining twice more finishes the start screen.
		policy.findViewById(R.id.tv_hint_cancel).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) hint.findViewById(R.id.tv_hint_message)).getText().toString().contains("无法为您提供服务"));
		hint.findViewById(R.id.tv_hint_confirm).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again != hint && again.isShowing());
		assertTrue(((TextView) again.findViewById(R.id.tv_hint_message)).getText().toString().contains("《隐私政策》"));
		again.findViewById(R.id.tv_hint_cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_cancel).performClick();
		assertTrue(start.isFinishing());
		// Runs the delayed work, then drains every started intent; only implicit ones (no
		// component) may have started, so no screen opened.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		for (Intent i = shadowOf(start).getNextStartedActivity(); i != null; i = shadowOf(start).getNextStartedActivity()) {
			assertNull(i.getComponent());
		}
		assertFalse(start.getSharedPreferences("haidaisi", Context.MODE_PRIVATE).getBoolean("isAgree", false));

		// A fresh start must show a new policy dialog, not the old one.
		startScreen();
		assertTrue(ShadowDialog.getLatestDialog() != again && ShadowDialog.getLatestDialog().isShowing());
	}

	/** isAgree skips the dialog from then on; the guide shows until MainActivity has once been shown (isfrist). */
	@Test
	public void laterStartsSkipAgreementAndGuideOnceSeen() throws Exception {
		StartActivity start = startScreen();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		assertEquals(WelComeActivity.class.getName(), next(start).getComponent().getClassName());

		// The count of shown dialogs must not grow, proving a second start skips the agreement.
		int dialogs = ShadowDialog.getShownDialogs().size();
		StartActivity second = startScreen();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		Intent guide = next(second);
		assertEquals(WelComeActivity.class.getName(), guide.getComponent().getClassName());
		WelComeActivity w = Robolectric.buildActivity(WelComeActivity.class, guide).setup().get();
		w.findViewById(R.id.iv_guide_ok).performClick();
		// Showing MainActivity once is what lets the third start skip the guide.
		Robolectric.buildActivity(MainActivity.class, shadowOf(w).getNextStartedActivity()).setup();
		settle();

		dialogs = ShadowDialog.getShownDialogs().size();
		StartActivity third = startScreen();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(MainActivity.class.getName(), next(third).getComponent().getClassName());
	}

	/** A link opens its detail screen at start and while running (onNewIntent); an unknown type opens nothing. */
	@Test
	public void deepLinkOpensDetailWithItsId() throws Exception {
		String id = server.store.table("news").get(1).getString("ID");
		// type=2 opens news with the id passed as newsId.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("haidaisi://open?type=2&id=" + id));
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, link).setup();
		Intent news = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
		assertEquals(id, news.getStringExtra("newsId"));
		final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, news).setup().get();
		final String content = server.store.table("news").get(1).getString("Content");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return loaded((WebView) detail.findViewById(R.id.webview)).contains(content);
			}
		});

		String goodsId = server.store.table("daigougoods").get(0).getString("ID");
		// newIntent feeds the link to the running activity: type 1 opens goods, while type 9
		// starts nothing.
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("haidaisi://open?type=1&id=" + goodsId)));
		Intent goods = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals(goodsId, goods.getStringExtra("goodsId"));
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("haidaisi://open?type=9&id=" + goodsId)));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

	/** The ad pops up over MainActivity; a logged-in user whose profile lacks avatar, birthday or region is asked to fill it in. */
	@Test
	public void mainShowsAdThenProfilePromptForIncompleteUser() throws Exception {
		login("13700000701");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A one-element array lets the anonymous Callable hand out the dialog it found.
		final Dialog[] prompt = new Dialog[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				prompt[0] = ShadowDialog.getLatestDialog();
				return prompt[0].isShowing() && prompt[0].findViewById(R.id.ok) != null;
			}
		});
		Dialog ad = null;
		// Scans every shown dialog and keeps the last one still showing with an iv_close_ad view.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.iv_close_ad) != null) {
				ad = d;
			}
		}
		assertNotNull(ad);
		ad.findViewById(R.id.iv_close_ad).performClick();
		assertFalse(ad.isShowing());
		prompt[0].findViewById(R.id.ok).performClick();
		assertFalse(prompt[0].isShowing());
		assertEquals(UserInfoActivity.class.getName(), next(main).getComponent().getClassName());
		// The last tab shows the stored nickname for the logged-in user.
		main.findViewById(R.id.aMain_four).performClick();
		shows(main, server.store.find("user", "Phone", "13700000701").getString("NickName"));
	}

	/** A newer version on the server asks first (not on Wi-Fi), then downloads its file through DownLoadDialog. */
	@Test
	public void newerVersionOffersDownload() throws Exception {
		// Replaced before MainActivity is built, so the update code gets HostDownloads from the
		// download service.
		HostDownloads downloads = new HostDownloads(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication()).setSystemService(Context.DOWNLOAD_SERVICE, downloads);
		JSONObject v = server.store.table("appversion").get(0);
		String ver = v.getString("ver");
		// Raises the server version one above the app's version code (e.g. code 7 gives "8");
		// restored in finally because the store row is shared.
		v.put("ver", String.valueOf(AtyUtils.getVersionCode(RuntimeEnvironment.getApplication()) + 1));
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			final AlertDialog[] ask = new AlertDialog[1];
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					ask[0] = ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
					return ask[0] != null;
				}
			});
			assertEquals("当前不是Wifi网络，是否继续下载？", shadowOf(ask[0]).getMessage().toString());
			ask[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idles the looper so the work posted by the positive button runs and the progress
			// dialog appears.
			shadowOf(Looper.getMainLooper()).idle();
			final Dialog progress = ShadowDialog.getLatestDialog();
			assertNotNull(progress.findViewById(R.id.pb_update));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !progress.isShowing();
				}
			});
			// The request points at the server address plus the version's url, and the file name
			// is DownLoadDialog.APP_NAME.
			assertEquals(server.address() + v.getString("url"), downloads.uri.toString());
			assertEquals(DownLoadDialog.APP_NAME, downloads.file.getName());
			// The saved file must match a second fetch of the same address byte for byte.
			assertTrue(Arrays.equals(fetch(downloads.uri.toString()), Files.readAllBytes(downloads.file.toPath())));
		} finally {
			v.put("ver", ver);
		}
	}

	/** The host's download service (the test's part): fetches the request's address into its destination. */
	private static class HostDownloads extends DownloadManager {
		/**
		 * Volatile because enqueue and query may run on threads other than the test thread that
		 * reads these fields.
		 */
		volatile Uri uri;
		volatile File file;
		/**
		 * Stays -1 until the file is fully written; query reads this to report running or done.
		 */
		volatile long size = -1;

		HostDownloads(Context context) {
			super(context);
		}

		/**
		 * Fetches synchronously, so the file exists before the id is returned. The id is always 1,
		 * and any failure is rethrown unchecked.
		 */
		@Override
		public long enqueue(Request request) {
			ShadowDownloadManager.ShadowRequest r = Shadow.extract(request);
			uri = r.getUri();
			file = new File(r.getDestination().getPath());
			try {
				byte[] bytes = fetch(uri.toString());
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), bytes);
				size = bytes.length;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return 1;
		}

		@Override
		public Cursor query(Query query) {
			MatrixCursor c = new MatrixCursor(new String[] { COLUMN_STATUS, COLUMN_TITLE, COLUMN_LOCAL_URI,
					COLUMN_BYTES_DOWNLOADED_SO_FAR, COLUMN_TOTAL_SIZE_BYTES });
			if (uri != null) {
				c.addRow(new Object[] { size < 0 ? STATUS_RUNNING : STATUS_SUCCESSFUL, "下载最新版APP",
						Uri.fromFile(file).toString(), Math.max(size, 0), size });
			}
			return c;
		}
	}

	private static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads until read returns -1, collecting each chunk of up to 8192 bytes.
			for (int n = in.read(buf); n > 0; n = in.read(buf)) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static StartActivity startScreen() {
		StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Runs main-looper tasks due within three seconds, so delayed work from startup has run
		// before the caller checks dialogs or intents.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return a;
	}

	/** The next screen the activity starts (skipping the permission request). */
	private static Intent next(final Activity a) throws Exception {
		// Intents without a component are taken from the queue and dropped; polling goes on until
		// an explicit one arrives.
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(a).getNextStartedActivity();
				return next[0] != null && next[0].getComponent() != null;
			}
		});
		return next[0];
	}

	private static String goodsName(String id) {
		return server.store.find("goods", "ID", id).getString("Name");
	}

	private static void shows(final Activity a, final String s) throws Exception {
		assertNotNull(s);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen(a).contains(s);
			}
		});
	}

	private static String loaded(WebView v) {
		// Returns "" when nothing was loaded, so a contains() check fails instead of throwing.
		return shadowOf(v).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(v).getLastLoadDataWithBaseURL().data;
	}

	/** The texts of the visible views. */
	private static String screen(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// An invisible view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Each text ends with '|', so texts from separate views are not joined into one
			// another.
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
