/*
 * Drives the official-buyer screens end to end under Robolectric against the in-process test
 * server. Each test signs in with its own number, and store queries filter on MyApplication.mID,
 * so each test only sees its own records. Robolectric records started activities instead of
 * launching them, so each test builds the next screen from the recorded intent and feeds results
 * back by hand with receiveResult. The tests cover three flows: home sharing, the freight table
 * and a waybill lookup through a carrier picker; quota-gated album and video downloads that lead
 * to the cashier; and adding and deleting an exchange rate.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.BuyAlbumActivity;
import cn.melvirio.haidaisi.activity.BuyVideoActivity;
import cn.melvirio.haidaisi.activity.CashierActivity;
import cn.melvirio.haidaisi.activity.FreightActivity;
import cn.melvirio.haidaisi.activity.OfficalBuyerActivity;
import cn.melvirio.haidaisi.activity.SelectFreightActivity;
import cn.melvirio.haidaisi.activity.SelectRateActivity;
import cn.melvirio.haidaisi.activity.ShowUploadImageActivity;
import cn.melvirio.haidaisi.activity.VideoPlayerActivity;
import cn.melvirio.haidaisi.activity.WayBillFindActivity;
import cn.melvirio.haidaisi.activity.WayBillFindResultActivity;
import cn.melvirio.haidaisi.application.MyApplication;

/** Official buyer. */
public class BuyerJobsTest extends AppTestBase {

	/**
	 * True only once the adapter holds at least one data row beyond its header and footer views. A
	 * wrapping adapter counts those views too, so a plain count > 0 would pass before any data
	 * arrives.
	 */
	private static boolean filled(ListView lv) {
		return lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
	}

	@Test
	public void buyerHomeFreightAndWaybill() throws Exception {
		signIn("13740001801");
		final OfficalBuyerActivity home = Robolectric.buildActivity(OfficalBuyerActivity.class).setup().get();
		// The home screen is ready only when the video strip, the picture strip and the live-rate
		// label are all filled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((LinearLayout) home.findViewById(R.id.ll_video_list)).getChildCount() > 0
						&& ((LinearLayout) home.findViewById(R.id.ll_pic_list)).getChildCount() > 0
						&& text(home, R.id.tv_CurrencyRate).startsWith("实时汇率");
			}
		});
		// sharing the QR code loads it and hands it to the WeChat stand-in
		WXAPIFactory.lastReq = null;
		home.findViewById(R.id.tv_share).performClick();
		// lastReq was cleared just before the click, so this passes only on a request sent by this
		// share and not by an earlier test.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return WXAPIFactory.lastReq != null;
			}
		});
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The share must send an image message with a non-empty thumbnail.
		assertTrue(req.message.mediaObject instanceof WXImageObject);
		assertTrue(req.message.thumbData.length > 0);

		home.findViewById(R.id.ll_fee).performClick();
		final FreightActivity fee = next(home, FreightActivity.class);
		final ListView feeList = ((PullToRefreshListView) fee.findViewById(R.id.listview)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return filled(feeList);
			}
		});
		// The freight table must hold exactly 7 data rows once header and footer views are
		// subtracted.
		assertEquals(7, feeList.getAdapter().getCount() - feeList.getHeaderViewsCount() - feeList.getFooterViewsCount());

		home.findViewById(R.id.ll_kuaidi).performClick();
		WayBillFindActivity find = next(home, WayBillFindActivity.class);
		find.findViewById(R.id.iv_select).performClick();
		// The intent is kept and the picker is built from it, because the same intent must later
		// be handed to receiveResult as the request.
		Intent toCarriers = nextIntent(find, SelectFreightActivity.class);
		final SelectFreightActivity carriers = Robolectric.buildActivity(SelectFreightActivity.class, toCarriers).setup().get();
		final ListView lv = (ListView) carriers.findViewById(R.id.lv_citys);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		});
		View sf = null;
		// Each row is inflated through the adapter instead of read from the list's children, and
		// the loop stops at the first row that contains the carrier label.
		for (int i = 0; sf == null && i < lv.getAdapter().getCount(); i++) {
			sf = findText(lv.getAdapter().getView(i, null, lv), "顺丰速运");
		}
		assertNotNull(sf);
		sf.performClick();
		// Tapping the row must both close the picker and leave the code "sf-express" in its result
		// intent.
		assertTrue(carriers.isFinishing());
		Intent picked = shadowOf(carriers).getResultIntent();
		assertEquals("sf-express", picked.getStringExtra("code"));
		// Robolectric matches toCarriers to the request code that find used, so find's result
		// handler sees RESULT_OK with the picked carrier.
		shadowOf(find).receiveResult(toCarriers, Activity.RESULT_OK, picked);
		((EditText) find.findViewById(R.id.et_search)).setText("SF1234567890");
		find.findViewById(R.id.ll_search).performClick();
		Intent toResult = nextIntent(find, WayBillFindResultActivity.class);
		// The carrier code chosen in the picker must travel on to the result screen.
		assertEquals("sf-express", toResult.getStringExtra("code"));
		final WayBillFindResultActivity result = Robolectric.buildActivity(WayBillFindResultActivity.class, toResult).setup().get();
		final ListView events = (ListView) result.findViewById(R.id.listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.getAdapter() != null;
			}
		});
		// The lookup for this waybill yields exactly 3 tracking events.
		assertEquals(3, events.getAdapter().getCount());
	}

	/**
	 * Depth-first search that returns the first TextView whose whole text equals the given string,
	 * or null. Button labels match too, since buttons are TextViews.
	 */
	private static View findText(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = findText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	@Test
	public void albumSaveAndVideoDownloadNeedQuota() throws Exception {
		signIn("13740001802");
		final BuyAlbumActivity albums = Robolectric.buildActivity(BuyAlbumActivity.class).setup().get();
		final PullToRefreshGridView grid = (PullToRefreshGridView) albums.findViewById(R.id.gridView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getRefreshableView().getAdapter() != null && grid.getRefreshableView().getAdapter().getCount() > 0;
			}
		});
		// No row view is passed, so this works only while the item-click handler reads the
		// position and not the view.
		grid.getRefreshableView().performItemClick(null, 0, 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(albums).peekNextStartedActivity() != null;
			}
		});
		final ShowUploadImageActivity viewer = next(albums, ShowUploadImageActivity.class);
		// The first album holds two images, so the page label ends in "/2".
		assertTrue(text(viewer, R.id.tv_page_size).endsWith("/2"));
		// a new user has no downloads left: saving leads to the cashier, nothing is logged
		viewer.findViewById(R.id.iv_upload).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(viewer).peekNextStartedActivity() != null;
			}
		});
		// With no quota left, saving an image starts the cashier with payType "1" and writes no
		// download log.
		Intent toCashier = nextIntent(viewer, CashierActivity.class);
		assertEquals("1", toCashier.getStringExtra("payType"));
		assertEquals(0, server.store.where("downloadlogger", "UserID", MyApplication.mID).size());

		CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, toCashier).setup().get();
		// Topping up for an image costs ￥5.
		assertEquals("￥5", text(cashier, R.id.tv_value));
		cashier.findViewById(R.id.tv_pay).performClick();
		// Paying before a method is chosen only shows a toast, and its text is compared exactly.
		assertEquals("强选择支付方式", ShadowToast.getTextOfLatestToast());

		// a video download takes the same quota and leads to the cashier too
		final BuyVideoActivity videos = Robolectric.buildActivity(BuyVideoActivity.class).setup().get();
		final PullToRefreshGridView videoGrid = (PullToRefreshGridView) videos.findViewById(R.id.gridView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return videoGrid.getRefreshableView().getAdapter() != null && videoGrid.getRefreshableView().getAdapter().getCount() > 0;
			}
		});
		videoGrid.getRefreshableView().performItemClick(null, 0, 0);
		// No wait precedes this, unlike the album tap, so the click must start the player at once.
		Intent toPlayer = nextIntent(videos, VideoPlayerActivity.class);
		// The URL is the assertion message, so a failure shows what was received.
		assertTrue(toPlayer.getStringExtra("url"), toPlayer.getStringExtra("url").endsWith("/upload/video/1.mp4"));
		final VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
		player.findViewById(R.id.iv_video_upload).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(player).peekNextStartedActivity() != null;
			}
		});
		// A video download uses the same quota check, with payType "2" instead of "1".
		assertEquals("2", nextIntent(player, CashierActivity.class).getStringExtra("payType"));
	}

	@Test
	public void buyerRates() throws Exception {
		signIn("13740001804");
		final SelectRateActivity rates = Robolectric.buildActivity(SelectRateActivity.class).setup().get();
		final ListView lv = (ListView) rates.findViewById(R.id.list_view);
		// The title's right button opens the add-rate dialog, which is then filled in through its
		// decor view.
		rates.findViewById(R.id.title_right_imgopt).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		((EditText) dialog.findViewById(R.id.et_rate_name)).setText("韩元");
		((EditText) dialog.findViewById(R.id.et_rate)).setText("0.0052");
		dialog.findViewById(R.id.tv_confirm).performClick();
		// A fresh user has no rates, so a count of 1 means the new rate has loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == 1;
			}
		});
		List<JSONObject> stored = server.store.where("xzb_rate", "UserID", MyApplication.mID);
		// The rate is stored as the same string that was typed.
		assertEquals("0.0052", stored.get(0).getString("CurrencyRate"));
		View row = lv.getAdapter().getView(0, null, lv);
		assertNotNull(findText(row, "韩元"));
		// The delete control is found by its label within the inflated row.
		findText(row, "删除") .performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter().getCount() == 0;
			}
		});
		assertEquals(0, server.store.where("xzb_rate", "UserID", MyApplication.mID).size());
	}
}
