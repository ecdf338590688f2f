/*
 * Drives browsing end to end: the home news feed and news detail with its view count, collecting
 * and uncollecting a feed item, sharing, the login redirect, paging the news list, sorting and
 * opening goods, the category screens, the goods detail for a non-member, and the brand list. Each
 * test builds activities with Robolectric, follows started intents and waits for server replies,
 * checking both the screens and the records in the server's store. Tests that add records to the
 * shared store remove them in a finally block so later tests see the usual data. Static helpers
 * find collections, join goods IDs, open a news tab, fake a pull gesture, find grids and gather a
 * row's texts; they are package-visible.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.BrandGoodsListActivity;
import cn.melvirio.haidaisi.activity.CategoryListActivity;
import cn.melvirio.haidaisi.activity.ContactServiceActivity;
import cn.melvirio.haidaisi.activity.FirstCateActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsListActivity;
import cn.melvirio.haidaisi.activity.LoginActivity;
import cn.melvirio.haidaisi.activity.MemeberCenter;
import cn.melvirio.haidaisi.activity.NewsDetailActivity;
import cn.melvirio.haidaisi.activity.RecommendGoodsActivity;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.bean.NewsListBean;
import cn.melvirio.haidaisi.fragment.CategoryGoodsFragment;
import cn.melvirio.haidaisi.fragment.NewsFragment;

/** Home feed and catalogue. */
public class BrowseJobsTest extends AppTestBase {

	@Test
	public void homeFeedOpensCategoryNewsAndCountsView() throws Exception {
		login("13720000801");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home feed loads from the server, so it is read only once it has rows.
		final ListView feed = (ListView) main.findViewById(R.id.lv_market_goods);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return feed.getAdapter() != null && feed.getAdapter().getCount() > 0;
			}
		});
		assertEquals("韩国免税店春季折扣开启", ((NewsListBean) feed.getAdapter().getItem(0)).Title);
		// Clicking the first row opens the news detail for ID "1".
		feed.performItemClick(null, 0, 0);
		assertEquals("1", nextIntent(main, NewsDetailActivity.class).getStringExtra("newsId"));
		// The right icon of the home screen opens FirstCateActivity.
		main.findViewById(R.id.iv_right).performClick();
		Intent cate = shadowOf(main).getNextStartedActivity();
		assertEquals(FirstCateActivity.class.getName(), cate.getComponent().getClassName());

		FirstCateActivity a = Robolectric.buildActivity(FirstCateActivity.class, cate).setup().get();
		final ListView list = newsList(a, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		// Read before the click so the increment caused by opening the detail can be checked.
		int before = server.store.find("news", "ID", "1").getIntValue("ViewCount");
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("newsId"));

		NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
		final WebView web = (WebView) d.findViewById(R.id.webview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("美妆护肤类商品低至七折"));
		// The view count is raised by a separate request, so the test waits for the store to show
		// one more than before.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.find("news", "ID", "1").getIntValue("ViewCount") == before + 1;
			}
		});
	}

	@Test
	public void feedCollectUncollectAndShareStandIn() throws Exception {
		login("13720000802");
		FirstCateActivity a = Robolectric.buildActivity(FirstCateActivity.class).setup().get();
		final ListView list = newsList(a, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		// The user's ID is read from the store to find collection records of type "2" for news
		// "1".
		final String uid = server.store.find("user", "Phone", "13720000802").getString("ID");
		// The row view is built once and clicked twice, so the second click acts on the state left
		// by the first.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.iv_collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return collection(uid, "2", "1") != null && "收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// A second click on the same icon removes the collection and shows its toast.
		row.findViewById(R.id.iv_collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return collection(uid, "2", "1") == null && "取消收藏成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		ListView videos = newsList(a, 2);
		LedgerGoodsJobsTest.row(videos, 0).findViewById(R.id.iv_share).performClick();
		// The share icon opens a popup; its WeChat option is tapped, and the test expects a
		// failure toast and the popup closed.
		PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.ll_shared_weixin).performClick();
		settle();
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue(!pop.isShowing());
	}

	@Test
	public void collectWithoutLoginOpensLogin() throws Exception {
		// No login here, so tapping collect starts LoginActivity instead.
		FirstCateActivity a = Robolectric.buildActivity(FirstCateActivity.class).setup().get();
		final ListView list = newsList(a, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 1;
			}
		});
		list.getAdapter().getView(1, null, list).findViewById(R.id.iv_collect).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newsPagesOnPullUp() throws Exception {
		// Adds five news records to the category shown in tab 1, with IDs prefixed "j8-" so the
		// finally block can find and remove them.
		for (int i = 0; i < 5; i++) {
			JSONObject f = new JSONObject(true);
			f.put("ID", "j8-" + i);
			f.put("CategoryID", "2");
			f.put("GroupSign", "1");
			f.put("RelateID", "2");
			f.put("Title", "分页 " + i);
			f.put("AddTime", "2024-04-0" + (i + 1) + " 10:00:00");
			server.store.table("find").add(f);
		}
		try {
			FirstCateActivity a = Robolectric.buildActivity(FirstCateActivity.class).setup().get();
			final ListView list = newsList(a, 1);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter() != null && list.getAdapter().getCount() > 1;
				}
			});
			// The list first shows six entries; after the pull-up one more entry arrives, making
			// seven.
			assertEquals(5 + 1, list.getAdapter().getCount());
			// Scrolls to the last row so the drag counts as a pull from the end and loads the next
			// page.
			list.setSelection(list.getCount() - 1);
			settle();
			// A negative offset drags the finger up by 600 pixels.
			pull(pullView(list), -600);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return list.getAdapter().getCount() == 6 + 1;
				}
			});
		} finally {
			for (int i = 0; i < 5; i++) {
				server.store.table("find").remove(server.store.find("find", "ID", "j8-" + i));
			}
		}
	}

	@Test
	public void goodsListSortsByPrice() throws Exception {
		login("13720000803");
		GoodsListActivity a = Robolectric.buildActivity(GoodsListActivity.class, new Intent().putExtra("type", 1)).setup().get();
		final GridView grid = ((PullToRefreshGridView) a.findViewById(R.id.gridView)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The goods list for type 1 holds three goods before sorting.
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 3;
			}
		});
		// The first tap sorts by price one way (IDs 1,2,4); the second reverses it (4,2,1) and
		// still holds three rows, so a sort replaces rows rather than appending.
		a.findViewById(R.id.ll_tab1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1,2,4".equals(ids(grid.getAdapter()));
			}
		});
		a.findViewById(R.id.ll_tab1).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 3 && "4,2,1".equals(ids(grid.getAdapter()));
			}
		});
	}

	@Test
	public void catalogueToGoodsDetailCollectReportAndVipGate() throws Exception {
		login("13720000804");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The category tab loads its right-hand column of five items.
		main.findViewById(R.id.aMain_room).performClick();
		settle();
		final RecyclerView right = (RecyclerView) main.findViewById(R.id.rec_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return right.getAdapter() != null && right.getAdapter().getItemCount() == 5;
			}
		});
		// Measured and laid out by hand so view holders exist; at 4000 pixels high all five items
		// fit.
		right.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		right.layout(0, 0, 480, 4000);
		// The item at position 2 opens CategoryListActivity for category "1".
		right.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_father).performClick();
		Intent cl = shadowOf(main).getNextStartedActivity();
		assertEquals(CategoryListActivity.class.getName(), cl.getComponent().getClassName());
		assertEquals("1", cl.getStringExtra("categoryid"));

		// a goods cell of the category opens the detail
		RecyclerView cells = (RecyclerView) right.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.rec_right);
		cells.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		cells.layout(0, 0, 480, 1000);
		cells.getChildAt(0).performClick();
		Intent di = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), di.getComponent().getClassName());

		// a category's goods page keeps its category when the screen is recreated (as on rotation):
		// the page after "1" is category "2", which has one goods here
		final ActivityController<CategoryListActivity> cc = Robolectric.buildActivity(CategoryListActivity.class, new Intent(cl).putExtra("categoryType", 1)).setup();
		settle();
		cc.recreate();
		// Looks the fragment up each time, because after recreate the controller returns the new
		// activity.
		final Callable<CategoryGoodsFragment> page = new Callable<CategoryGoodsFragment>() {
			public CategoryGoodsFragment call() {
				// FragmentPagerAdapter tags each page "android:switcher:" plus the pager ID and
				// the item ID, here 4.
				return (CategoryGoodsFragment) cc.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":4");
			}
		};
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return page.call() != null && page.call().dataList.size() > 0;
			}
		});
		assertEquals(1, page.call().dataList.size());

		// a category column longer than the screen binds only the rows that fit; a tapped one is highlighted
		List<JSONObject> categories = server.store.table("category");
		// Adds 30 categories so the left column, expected to hold 35 entries, is longer than the
		// screen and binds only some rows.
		for (int i = 0; i < 30; i++) {
			categories.add(JSONObject.parseObject("{\"ID\":\"9" + i + "\",\"Name\":\"分类" + i + "\",\"Pic\":\"\"}"));
		}
		try {
			final MainActivity longer = Robolectric.buildActivity(MainActivity.class).setup().get();
			longer.findViewById(R.id.aMain_room).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					RecyclerView left = (RecyclerView) longer.findViewById(R.id.category);
					return left != null && left.getAdapter().getItemCount() == 35 && left.getChildCount() > 1;
				}
			});
			RecyclerView left = (RecyclerView) longer.findViewById(R.id.category);
			left.getChildAt(1).performClick();
			// The tapped row's text turns white.
			assertEquals(Color.WHITE, ((TextView) left.getChildAt(1).findViewById(R.id.left_text)).getCurrentTextColor());
		} finally {
			// Trims the category table back to its first three records, dropping the added ones.
			categories.subList(3, categories.size()).clear();
		}


		final GoodsDetailActivity d = Robolectric.buildActivity(GoodsDetailActivity.class, di).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.tv_goods_info).length() > 0;
			}
		});
		assertEquals("雪花秀滋盈肌本润颜水乳套装", text(d, R.id.tv_goods_name));
		// The price shows a currency code before the amount with two decimals.
		assertEquals("JPY580.00", text(d, R.id.tv_price));
		final String uid = server.store.find("user", "Phone", "13720000804").getString("ID");
		d.findViewById(R.id.tv_collect).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Collecting from the detail saves a collection of type "1" for goods "1".
				return collection(uid, "1", "1") != null;
			}
		});
		// The message icon opens a dialog whose note is saved as feedback carrying the goods ID
		// from the detail intent.
		d.findViewById(R.id.iv_message).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.et_content)).setText("价格不对");
		note.findViewById(R.id.tv_commit).performClick();
		waitToast("提交成功");
		assertEquals(di.getStringExtra("goodsId"), server.store.find("feedback", "TextCon", "价格不对").getString("GoodsID"));
		// The error link opens the report screen with type "1".
		d.findViewById(R.id.tv_error).performClick();
		Intent report = shadowOf(d).getNextStartedActivity();
		assertEquals(ContactServiceActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("1", report.getStringExtra("type"));
		// copy/share are for members: a non-member goes to the member centre
		assertEquals(View.GONE, d.findViewById(R.id.tv_share).getVisibility());
		d.findViewById(R.id.iv_shares).performClick();
		assertEquals(MemeberCenter.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		d.findViewById(R.id.tv_goods_info).performClick();
		assertEquals("成为VIP即可一键复制商品介绍", ShadowToast.getTextOfLatestToast());

		// The related goods page shows goods 1 and 3.
		d.findViewById(R.id.tv_all_goods).performClick();
		Intent rec = shadowOf(d).getNextStartedActivity();
		assertEquals(RecommendGoodsActivity.class.getName(), rec.getComponent().getClassName());
		RecommendGoodsActivity r = Robolectric.buildActivity(RecommendGoodsActivity.class, rec).setup().get();
		final GridView related = findGrid(r);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return related.getAdapter() != null && related.getAdapter().getCount() == 2;
			}
		});
		assertEquals("1,3", ids(related.getAdapter()));
	}

	@Test
	public void brandListOpensBrandGoods() throws Exception {
		login("13720000805");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.aMain_room).performClick();
		settle();
		// The second tab shows the brand list with four brands.
		main.findViewById(R.id.ll_tab2).performClick();
		final ListView brands = (ListView) main.findViewById(R.id.lv_citys);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return brands.getAdapter() != null && brands.getAdapter().getCount() == 4;
			}
		});
		View row = null;
		// Rows are built fresh from the adapter and the row with the brand's name is kept; its
		// ll_item opens brand "2", whose grid holds goods 2 only.
		for (int i = 0; i < 4; i++) {
			View v = brands.getAdapter().getView(i, null, brands);
			if (texts(v).contains("资生堂")) {
				row = v.findViewById(R.id.ll_item);
			}
		}
		assertNotNull(row);
		row.performClick();
		Intent bi = shadowOf(main).getNextStartedActivity();
		assertEquals(BrandGoodsListActivity.class.getName(), bi.getComponent().getClassName());
		assertEquals("2", bi.getStringExtra("brandid"));
		BrandGoodsListActivity b = Robolectric.buildActivity(BrandGoodsListActivity.class, bi).setup().get();
		final GridView grid = findGrid(b);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == 1;
			}
		});
		assertEquals("2", ids(grid.getAdapter()));
	}

	/**
	 * Scans the user's collection records for one with this Type and ObjID; returns null if none
	 * matches.
	 */
	static JSONObject collection(String uid, String type, String objid) {
		for (JSONObject c : server.store.where("collection", "UserID", uid)) {
			if (type.equals(c.getString("Type")) && objid.equals(c.getString("ObjID"))) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Joins the GoodsInfoBean IDs in adapter order, for example "1,2,4"; an empty adapter gives an
	 * empty string.
	 */
	static String ids(ListAdapter adapter) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			b.append(i == 0 ? "" : ",").append(((GoodsInfoBean) adapter.getItem(i)).ID);
		}
		return b.toString();
	}

	/** The list of the NewsFragment at the tab index, after checking that tab. */
	static ListView newsList(FirstCateActivity a, int tab) throws Exception {
		// Waits until the tab group holds three tabs before one is clicked.
		final RadioGroup tabs = (RadioGroup) a.findViewById(R.id.mRadioGroup);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tabs.getChildCount() == 3;
			}
		});
		tabs.getChildAt(tab).performClick();
		settle();
		// Takes the tab's fragment from the pager adapter and unwraps the list inside its
		// PullToRefreshListView.
		Fragment f = ((cn.melvirio.haidaisi.adapter.ZmPagerAdapter) ((cn.melvirio.haidaisi.weight.LazyViewPager) a
				.findViewById(R.id.mLazyViewPager)).getAdapter()).getItem(tab);
		return ((PullToRefreshListView) f.getView().findViewById(R.id.listview)).getRefreshableView();
	}

	/**
	 * Climbs parents until it reaches the pull-to-refresh container; the view passed must sit
	 * inside one.
	 */
	static PullToRefreshBase<?> pullView(View v) {
		while (!(v instanceof PullToRefreshBase)) {
			v = (View) v.getParent();
		}
		return (PullToRefreshBase<?>) v;
	}

	/**
	 * Fakes a drag at x 100 starting at y 700: down, halfway, full offset, then up, 10 ms apart;
	 * with dy -600 the finger moves 700, 400, 100.
	 */
	static void pull(PullToRefreshBase<?> v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 700, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 700 + dy / 2, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 700 + dy, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 700 + dy, 0));
	}

	/**
	 * Works for screens whose gridView is a PullToRefreshGridView as well as those with a plain
	 * GridView.
	 */
	static GridView findGrid(Activity a) {
		View v = a.findViewById(R.id.gridView);
		return v instanceof PullToRefreshGridView ? ((PullToRefreshGridView) v).getRefreshableView() : (GridView) v;
	}

	/**
	 * Depth-first, appends each TextView's text followed by '|', so a row with two labels A and B
	 * gives "A|B|".
	 */
	static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof android.widget.TextView) {
			b.append(((android.widget.TextView) v).getText()).append('|');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(texts(g.getChildAt(i)));
			}
		}
		return b.toString();
	}
}
