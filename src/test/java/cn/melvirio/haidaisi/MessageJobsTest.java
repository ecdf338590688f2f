/*
 * Robolectric tests of the message center, announcements and favourites. j19 reads a personal
 * message and checks the server's unread count drops by one, deletes the message, then opens a
 * scrolling announcement and checks that its page contains the title. j20 seeds one favourite of
 * each of four kinds and checks that each favourites tab opens the matching detail screen with the
 * collected object's ID. unread asks the test server directly, and webText reads what a WebView
 * was last given through loadDataWithBaseURL, which is how the detail screens' content is checked.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.haidaisi.activity.FirstCateActivity;
import cn.melvirio.haidaisi.activity.GonggaoDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.MessageActivity;
import cn.melvirio.haidaisi.activity.MessageDetailActivity;
import cn.melvirio.haidaisi.activity.MyCollectionActivity;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.VideoPlayerActivity;
import cn.melvirio.haidaisi.application.MyApplication;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MessageJobsTest extends AppTestBase {

	/**
	 * Calls message_unread_count for the logged-in user and returns the integer in the reply's
	 * data field.
	 */
	private static int unread() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", MyApplication.mID);
		return ((JSONObject) server.call("message_unread_count", p)).getIntValue("data");
	}

	/**
	 * Returns the HTML last passed to loadDataWithBaseURL, or an empty string when nothing was
	 * loaded or its data was null, so callers can use contains and length without a null check.
	 */
	private static String webText(WebView w) {
		String s = shadowOf(w).getLastLoadDataWithBaseURL() == null ? null : shadowOf(w).getLastLoadDataWithBaseURL().data;
		return s == null ? "" : s;
	}

	@Test
	public void j19_readingAMessageDropsUnreadCount_thenDeleteIt() throws Exception {
		login("13750000001");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The main screen's unread badge must show before the test opens the message list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.tv_message_count).getVisibility() == View.VISIBLE;
			}
		});
		main.findViewById(R.id.iv_mesage).performClick();
		Intent toList = shadowOf(main).getNextStartedActivity();
		final MessageActivity a = Robolectric.buildActivity(MessageActivity.class, toList).setup().get();
		final ListView sys = ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
		final ListView own = (ListView) a.findViewById(R.id.listviews);
		// Both the system list and the personal list must have loaded before the count is sampled,
		// so the later drop comes from reading the message alone.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sys.getAdapter().getCount() > 3 && own.getAdapter().getCount() > 0;
			}
		});
		int before = unread();
		// tv_2 switches to the personal list, which must then be visible.
		a.findViewById(R.id.tv_2).performClick();
		assertEquals(View.VISIBLE, own.getVisibility());
		shadowOf(own).performItemClick(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MessageDetailActivity.class.getName(), next.getComponent().getClassName());
		final MessageDetailActivity d = Robolectric.buildActivity(MessageDetailActivity.class, next).setup().get();
		final WebView web = (WebView) d.findViewById(R.id.webview);
		// Opening the detail marks the message read; the count is compared only after its content
		// has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return webText(web).contains("注册成功");
			}
		});
		assertEquals(before - 1, unread());

		// Deleting asks for confirmation; after confirming, the list empties and the user has no
		// messages left in the store.
		own.getAdapter().getView(0, null, own).findViewById(R.id.tv_delete).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.ok).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return own.getAdapter().getCount() == 0;
			}
		});
		assertTrue(server.store.where("usermessage", "UserID", MyApplication.mID).isEmpty());

		// The aMain_add tab shows the announcement marquee; its first child is opened, and the
		// notice page must contain the title shown in the marquee.
		main.findViewById(R.id.aMain_add).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ViewGroup m = (ViewGroup) main.findViewById(R.id.tv_marquee);
				return m != null && m.getChildCount() > 0;
			}
		});
		ViewGroup marquee = (ViewGroup) main.findViewById(R.id.tv_marquee);
		String title = text(marquee.getChildAt(0), R.id.tv);
		marquee.getChildAt(0).findViewById(R.id.tv).performClick();
		Intent toNotice = shadowOf(main).getNextStartedActivity();
		assertEquals(GonggaoDetailActivity.class.getName(), toNotice.getComponent().getClassName());
		GonggaoDetailActivity g = Robolectric.buildActivity(GonggaoDetailActivity.class, toNotice).setup().get();
		final WebView page = (WebView) g.findViewById(R.id.webview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return webText(page).length() > 0;
			}
		});
		assertTrue(webText(page), webText(page).contains(title));
	}

	@Test
	public void j20_favouritesTabsOpenDetailsAndCancelRemoves() throws Exception {
		login("13750000002");
		// Index i of tables is collected with type i + 1, giving goods 1, news 2, video 3 and the
		// last table 4; the same order drives the tabs, ID extras and detail screens below.
		String[] tables = {"goods", "news", "video", "daigougoods"};
		for (int i = 0; i < tables.length; i++) {
			if (i == 1) {
				continue; // the news is collected on a FirstCateActivity page below
			}
			Map<String, String> p = new HashMap<String, String>();
			p.put("userid", MyApplication.mID);
			p.put("type", "" + (i + 1));
			// Each favourite points at the first row of its table, which is what the detail
			// intent's ID extra is compared against.
			p.put("objid", server.store.table(tables[i]).get(0).getString("ID"));
			server.call("collection_add", p);
		}
		FirstCateActivity cate = Robolectric.buildActivity(FirstCateActivity.class).setup().get();
		ListView news = BrowseJobsTest.newsList(cate, 0);
		// The news favourite is made through the list's collect icon, confirmed by its toast, so
		// that path is covered too.
		LedgerGoodsJobsTest.row(news, 0).findViewById(R.id.iv_collect).performClick();
		waitToast("收藏成功");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.aMain_four).performClick();
		settle();
		main.findViewById(R.id.tv_user_collect).performClick();
		final MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The tabs, keys and details arrays run parallel to tables: tab view, extra name carrying
		// the ID, and expected detail screen.
		int[] tabs = {R.id.ll_goods, R.id.ll_ccntent, R.id.ll_video, R.id.ll_cang};
		String[] keys = {"goodsId", "newsId", "videoId", "goodsId"};
		Class<?>[] details = {GoodsDetailActivity.class, NewsDetailActivity.class, VideoPlayerActivity.class, GoodsDetailsActivity.class};
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			// Idling the main looper lets the tab switch attach its fragment before collectList
			// looks it up.
			shadowOf(Looper.getMainLooper()).idle();
			final ListView list = collectList(a, "" + (i + 1));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && list.getAdapter().getCount() == 1;
				}
			});
			// Clicking the only row must start that kind's detail screen with the collected
			// object's ID.
			shadowOf(list).performItemClick(0);
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(details[i].getName(), next.getComponent().getClassName());
			assertEquals(server.store.table(tables[i]).get(0).getString("ID"), next.getStringExtra(keys[i]));
		}

		// Cancelling the news favourite from its row removes it, so three of the four favourites
		// remain in the store.
		final ListView news2 = collectList(a, "2");
		news2.getAdapter().getView(0, null, news2).findViewById(R.id.item_right).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return news2.getAdapter().getCount() == 0;
			}
		});
		assertEquals(3, server.store.where("collection", "UserID", MyApplication.mID).size());
	}

	/**
	 * Finds the attached favourites fragment whose type argument matches, as a string from 1 to 4,
	 * and returns its list, or null when no such fragment is attached.
	 */
	private static ListView collectList(MyCollectionActivity a, String type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.equals(f.getArguments().getString("type"))) {
				return (ListView) f.getView().findViewById(R.id.listview);
			}
		}
		return null;
	}
}
