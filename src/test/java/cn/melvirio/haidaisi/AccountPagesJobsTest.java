/*
 * Drives the account-tab pages end to end: text feedback and its reply, a report with a photo, the
 * help centre with its FAQ, disclaimer, about and agreement pages, the coupon web page, the user's
 * reviews with deletion, and the invite code with its QR image. Each test logs in with its own
 * phone, opens a fresh MainActivity on the account tab and follows started intents with next.
 * Server replies and orders are put in place by editing the server's store or calling it directly,
 * and results are checked both on screen and in the store. Helpers find a view by its label, reach
 * the list inside a pager fragment and wait for a WebView's HTML.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.AboutUsActivity;
import cn.melvirio.haidaisi.activity.AgreementInfoActivity;
import cn.melvirio.haidaisi.activity.ContactServiceActivity;
import cn.melvirio.haidaisi.activity.FeedBackActivity;
import cn.melvirio.haidaisi.activity.FeedBackDetailActivity;
import cn.melvirio.haidaisi.activity.HelpConterActivity;
import cn.melvirio.haidaisi.activity.HelpDetailActivity;
import cn.melvirio.haidaisi.activity.MemberActivity;
import cn.melvirio.haidaisi.activity.MyFeedBackActivity;
import cn.melvirio.haidaisi.activity.MyShareActivity;
import cn.melvirio.haidaisi.activity.MyTalkActivity;
import cn.melvirio.haidaisi.activity.MyWebViewActivity;
import cn.melvirio.haidaisi.activity.SettingActivity;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.fragment.MyTalkListFragment;
import cn.melvirio.haidaisi.utils.QRCodeDecoder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Feedback, help and info, my reviews, invite code. */
public class AccountPagesJobsTest extends AppTestBase {

	/** The account tab of a fresh MainActivity. */
	private static MainActivity accountTab() throws Exception {
		// The fourth bottom button selects the account tab; settle lets its requests finish before
		// tests read views.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.aMain_four).performClick();
		settle();
		return main;
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals the label; returns null if
	 * none matches. Used where a button is reached only by its label.
	 */
	private static View byText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = byText(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The pull list of the feedback page at this tab once it has rows. */
	private static ListView feedbackList(final MyFeedBackActivity a, int tab) throws Exception {
		// Tab 0 clicks the first tab; any other value clicks the second.
		a.findViewById(tab == 0 ? R.id.ll_tab1 : R.id.ll_tab2).performClick();
		final int page = tab;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = list(a, page);
				// Waits for more than one row because callers then use position 1.
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 1;
			}
		});
		return list(a, page);
	}

	private static ListView list(MyFeedBackActivity a, int page) {
		// The fragment comes from the pager adapter; its view is null until the pager has created
		// it, and list then returns null.
		Fragment f = ((ZmPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(page);
		return f.getView() == null ? null : ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	@Test
	public void j21_feedbackIsCheckedStoredListedAndShownWithReply() throws Exception {
		login("13750000003");
		MainActivity main = accountTab();
		main.findViewById(R.id.tv_user_syssetting).performClick();
		SettingActivity s = next(main, SettingActivity.class);
		s.findViewById(R.id.ll_feedback).performClick();
		final FeedBackActivity f = next(s, FeedBackActivity.class);
		View submit = byText(f.getWindow().getDecorView(), "提交");
		submit.performClick();
		// Empty feedback is refused with a toast and nothing is sent.
		assertEquals("请输入您的意见和建议", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.et_feed_back)).setText("希望增加日本药妆分类");
		submit.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return f.isFinishing();
			}
		});
		// The saved record is edited in the store to give it a reply, so the list fetched later
		// shows one.
		JSONObject stored = server.store.where("feedback", "UserID", MyApplication.mID).get(0);
		assertEquals("希望增加日本药妆分类", stored.getString("TextCon"));
		stored.put("VState", "1");
		stored.put("ReplyCon", "已加入下月计划");
		stored.put("ReplyTime", "2024-04-01 10:00:00");

		main.findViewById(R.id.tv_user_feedback).performClick();
		MyFeedBackActivity my = next(main, MyFeedBackActivity.class);
		ListView l = feedbackList(my, 0);
		// The reply label of row 1 shows because the record now has a reply.
		assertEquals(View.VISIBLE, l.getAdapter().getView(1, null, l).findViewById(R.id.tv_reply).getVisibility());
		shadowOf(l).performItemClick(1);
		FeedBackDetailActivity d = next(my, FeedBackDetailActivity.class);
		assertEquals("希望增加日本药妆分类", text(d, R.id.tv_content));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_reoly).getVisibility());
		assertEquals("已加入下月计划", text(d, R.id.tv_reply_content));
	}

	@Test
	public void j21_reportWithPhotoStoresPictureAndShowsIt() throws Exception {
		login("13750000004");
		final ContactServiceActivity c = Robolectric.buildActivity(ContactServiceActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		GridView pics = (GridView) c.findViewById(R.id.gv_pic);
		((ViewGroup) pics.getAdapter().getView(0, null, pics)).getChildAt(0).performClick();
		Intent picker = shadowOf(c).getNextStartedActivity();
		// A 40x30 JPEG is written to a temp file and returned as the picker's result under
		// "select_result".
		File photo = File.createTempFile("report", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(photo.getPath());
		shadowOf(c).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
		((EditText) c.findViewById(R.id.et_context)).setText("价格已过期");
		c.findViewById(R.id.tv_commit).performClick();
		// With only the content filled, commit asks for at least one contact field, which
		// et_weixin then supplies.
		assertEquals("最少填写一项", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.et_weixin)).setText("wx_report");
		c.findViewById(R.id.tv_commit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});
		JSONObject stored = server.store.where("feedback", "UserID", MyApplication.mID).get(0);
		// A report opened with type "1" is saved with GroupSign "2", and PicList names a non-empty
		// file the server stored.
		assertEquals("2", stored.getString("GroupSign"));
		assertTrue(server.store.file(stored.getString("PicList")).length > 0);

		MainActivity main = accountTab();
		main.findViewById(R.id.tv_user_feedback).performClick();
		MyFeedBackActivity my = next(main, MyFeedBackActivity.class);
		// Reports appear under the second tab of the feedback page.
		shadowOf(feedbackList(my, 1)).performItemClick(1);
		FeedBackDetailActivity d = next(my, FeedBackDetailActivity.class);
		assertEquals("微信号wx_report", text(d, R.id.tv_nimber2));
		assertEquals(1, ((GridView) d.findViewById(R.id.gridView)).getAdapter().getCount());
		// No reply was set, so the reply block stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.ll_reoly).getVisibility());
	}

	@Test
	public void j22_helpCentreFaqTermsAboutAgreementAndRulePage() throws Exception {
		login("13750000005");
		MainActivity main = accountTab();
		main.findViewById(R.id.iv_help).performClick();
		final HelpConterActivity h = next(main, HelpConterActivity.class);
		final ListView faq = ((PullToRefreshListView) h.findViewById(R.id.listview)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The FAQ list fills from the server; position 1 is used once more than two rows
				// exist.
				return faq.getAdapter().getCount() > 2;
			}
		});
		shadowOf(faq).performItemClick(1);
		assertPage(next(h, HelpDetailActivity.class), R.id.webview, "如何开通会员");
		h.findViewById(R.id.ll_free_statement).performClick();
		MemberActivity m = next(h, MemberActivity.class);
		assertEquals("免责声明", text(m, R.id.title));
		assertPage(m, R.id.webview, "免责声明");
		h.findViewById(R.id.ll_aboutus).performClick();
		final AboutUsActivity about = next(h, AboutUsActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(about, R.id.tv_platform_phone).length() > 0;
			}
		});
		// The phone number on the about page comes from the server.
		assertEquals("400-000-0000", text(about, R.id.tv_platform_phone));

		main.findViewById(R.id.tv_user_agreement).performClick();
		assertPage(next(main, AgreementInfoActivity.class), R.id.mWebView, "用户协议");

		main.findViewById(R.id.aMain_one).performClick();
		settle();
		// The first menu icon on the home tab opens the coupon web page.
		main.findViewById(R.id.iv_menu01).performClick();
		MyWebViewActivity w = next(main, MyWebViewActivity.class);
		assertEquals("优惠券", text(w, R.id.title));
		String url = shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded URL must lie under the test server's /wap/info.aspx, and fetching it over
		// HTTP must return a page that mentions the coupon title.
		assertTrue(url, url.startsWith(server.address() + "/wap/info.aspx"));
		String page = new String(readAll(new URL(url).openStream()), "UTF-8");
		assertTrue(page, page.contains("优惠券"));
	}

	@Test
	public void j23_myReviewsListAndDelete() throws Exception {
		login("13750000006");
		// Adds a finished order (OrderStatus 4) for this user holding one line with ID 1 for the
		// first goods, then reviews that line through the server so the review list has one entry.
		JSONObject goods = server.store.table("daigougoods").get(0);
		JSONObject line = new JSONObject(true);
		line.put("ID", 1);
		line.put("GoodsID", goods.getIntValue("ID"));
		line.put("GoodsName", goods.getString("Name"));
		line.put("GoodsPic", goods.getString("Pic"));
		line.put("GoodsPrice", 100);
		line.put("PropertiesName", "50ml");
		line.put("IsEvaluate", false);
		JSONObject order = new JSONObject(true);
		order.put("ID", server.store.newId());
		order.put("UserID", MyApplication.mID);
		order.put("OrderStatus", 4);
		order.put("GoodsList", new JSONArray(Collections.<Object>singletonList(line)));
		server.store.table("shoporder").add(order);
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", MyApplication.mID);
		p.put("orderid", order.getString("ID"));
		// Matches the ID of the order line built above.
		p.put("ordergoodsid", "1");
		p.put("contents", "包装完好，正品");
		server.call("myshoporder_evaluate", p);

		MainActivity main = accountTab();
		main.findViewById(R.id.tv_user_talk).performClick();
		MyTalkActivity t = next(main, MyTalkActivity.class);
		final ListView l = talkList(t);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The list also counts header views, so a real row exists only when the count
				// exceeds them.
				return l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount();
			}
		});
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		assertEquals("包装完好，正品", text(row, R.id.tv_talk_content));
		assertEquals(goods.getString("Name"), text(row, R.id.tv_goods_name));
		row.findViewById(R.id.iv_del).performClick();
		// Deleting asks for confirmation; the dialog's confirm button sends the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only header views are left once the row is gone.
				return l.getAdapter().getCount() == l.getHeaderViewsCount();
			}
		});
		assertTrue(server.store.where("goodsreview", "UserID", MyApplication.mID).isEmpty());
	}

	private static ListView talkList(MyTalkActivity t) {
		// Reads the list straight from the MyTalkListFragment in fl_fragment.
		return ((MyTalkListFragment) t.getSupportFragmentManager().findFragmentById(R.id.fl_fragment)).mListView;
	}

	@Test
	public void j24_inviteCodeAndQrImage() throws Exception {
		login("13750000007");
		MainActivity main = accountTab();
		main.findViewById(R.id.tv_user_share).performClick();
		final MyShareActivity a = next(main, MyShareActivity.class);
		final String code = server.store.find("user", "ID", MyApplication.mID).getString("InviteCode");
		final File qr = File.createTempFile("invite", ".png");
		// Each poll saves the shown image as a PNG and decodes it; polling ends only when the
		// decoded text equals the user's invite code.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Drawable d = ((ImageView) a.findViewById(R.id.iv_qrcode)).getDrawable();
				if (!(d instanceof BitmapDrawable)) {
					return false;
				}
				FileOutputStream out = new FileOutputStream(qr);
				((BitmapDrawable) d).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				return code.equals(QRCodeDecoder.syncDecodeQRCode(qr.getPath()));
			}
		});
		assertEquals(code, text(a, R.id.tv_user_code));
	}

	/**
	 * Waits until the WebView got HTML through loadDataWithBaseURL, then checks it contains the
	 * text, with the HTML as the failure message.
	 */
	private static void assertPage(Activity a, int webId, final String part) throws Exception {
		final WebView w = (WebView) a.findViewById(webId);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(w).getLastLoadDataWithBaseURL() != null;
			}
		});
		String html = shadowOf(w).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains(part));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads in 4096-byte chunks until the stream reports its end, then closes it.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
