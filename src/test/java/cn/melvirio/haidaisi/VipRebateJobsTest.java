/*
 * Robolectric tests that walk three multi-screen flows: applying for VIP, booking a rebate
 * appointment, and uploading a shopping ticket, having it returned and resubmitting it. Each step
 * builds the next activity from the intent the previous one started, fills its fields, checks its
 * validation toasts in order, then checks the rows the flow left in `server.store`. Helpers answer
 * the image picker with a real PNG path under `select_result`, confirm date dialogs by clicking
 * the view with the confirm text, and dig list views out of fragments. The ticket test edits a
 * stored row in place to move the ticket into the returned state before viewing it.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.AddFandianActivity1;
import cn.melvirio.haidaisi.activity.AddFandianActivity2;
import cn.melvirio.haidaisi.activity.AddFandianActivity3;
import cn.melvirio.haidaisi.activity.AddFandianSuccessActivity;
import cn.melvirio.haidaisi.activity.AddFandianTicketActivity;
import cn.melvirio.haidaisi.activity.ComitVipActivity;
import cn.melvirio.haidaisi.activity.ComitVipComplaytActivity;
import cn.melvirio.haidaisi.activity.FanDianActivity;
import cn.melvirio.haidaisi.activity.FandianOrderDetailsActivity;
import cn.melvirio.haidaisi.activity.FandianOrderListActivity;
import cn.melvirio.haidaisi.activity.FandianRecordActivity;
import cn.melvirio.haidaisi.activity.OpenVipDetailsActivity;
import cn.melvirio.haidaisi.activity.OpenVipListActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.fragment.FandianOrderListFragment;
import cn.melvirio.haidaisi.weight.HomeRollViewPager;
import cn.melvirio.wximageselector.view.PhotoPickerGridView;

/** Become a VIP, rebates. */
public class VipRebateJobsTest extends AppTestBase {

	/** A real PNG on disk, as the image picker hands back. */
	private static ArrayList<String> pickedPhoto() throws Exception {
		// A 40x30 RGB image with one red pixel at (3,3), written by `ImageIO` so the file is a
		// valid PNG that can be decoded.
		File f = File.createTempFile("pick", ".png");
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0xff0000);
		ImageIO.write(img, "png", f);
		ArrayList<String> list = new ArrayList<String>();
		list.add(f.getPath());
		return list;
	}

	private static void pick(Activity a, Intent picker) throws Exception {
		// The picker intent is answered directly with the path list under `select_result`; the
		// picker screen itself never runs.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", pickedPhoto()));
	}

	private static List<JSONObject> rows(String table, String userid) {
		// Every row of the table whose `UserID` matches, in the order the store returns them.
		return server.store.where(table, "UserID", userid);
	}

	private static View row(ListView lv, int position) {
		// Builds a fresh row view from the adapter with no recycled view, so clicks on it reach
		// whatever listeners the adapter's `getView` set. The position counts header views,
		// because a `ListView` with headers returns a wrapping adapter.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static void confirmDate(Activity a, int viewId) {
		a.findViewById(viewId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Accepts whatever date the dialog opens with; the birthday check below expects that to be
		// 1990-01-01.
		clickText(d.getWindow().getDecorView(), "确定");
	}

	/**
	 * Depth-first search for a `TextView`, buttons included, whose text equals `text`. It returns
	 * what `performClick` returned, so a match with no click listener gives false and the search
	 * goes on to later views.
	 */
	private static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void becomeVip() throws Exception {
		signIn("13740001601");
		final OpenVipListActivity list = Robolectric.buildActivity(OpenVipListActivity.class).setup().get();
		final ListView lv = ((PullToRefreshListView) list.findViewById(R.id.mPullToRefreshListView)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Three or more entries as counted by the list's adapter, header and footer views
				// included.
				return lv.getAdapter() != null && lv.getAdapter().getCount() >= 3;
			}
		});
		// The first data row sits right after the headers.
		View first = row(lv, lv.getHeaderViewsCount());
		assertEquals("购买礼包即可申请VIP会员", text(first, R.id.tv_vip_intro));
		first.performClick();
		Intent toDetails = nextIntent(list, OpenVipDetailsActivity.class);
		assertEquals("301", toDetails.getStringExtra("id"));

		final OpenVipDetailsActivity details = Robolectric.buildActivity(OpenVipDetailsActivity.class, toDetails).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for the buy button to get a listener means the click below is not lost
				// on a screen still loading.
				return details.findViewById(R.id.tv_vip_buy).hasOnClickListeners();
			}
		});
		details.findViewById(R.id.tv_vip_buy).performClick();
		Intent toForm = nextIntent(details, ComitVipActivity.class);

		final ComitVipActivity form = Robolectric.buildActivity(ComitVipActivity.class, toForm).setup().get();
		((EditText) form.findViewById(R.id.name)).setText("张三");
		((EditText) form.findViewById(R.id.wx_no)).setText("wx_zhangsan");
		form.findViewById(R.id.tv_add_goods_talk).performClick();
		// Submitting before gender and photo are set must be refused with the
		// incomplete-information toast.
		assertEquals("信息不完善", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.gender).performClick();
		// Accepting the gender dialog's preset choice is expected to give the female value.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals("女", text(form, R.id.gender));
		form.findViewById(R.id.iv_add).performClick();
		pick(form, shadowOf(form).getNextStartedActivity());
		// After one photo is picked, the add button hides.
		assertEquals(View.GONE, form.findViewById(R.id.iv_add).getVisibility());
		// the photo is encoded in the background; submit once it is ready
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The toast is reset before each retry. If the click then shows no toast, the
				// latest text is null and the loop ends, instead of failing on a stale toast from
				// an earlier try.
				ShadowToast.reset();
				form.findViewById(R.id.tv_add_goods_talk).performClick();
				return !"信息不完善".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		nextIntent(form, ComitVipComplaytActivity.class);
		List<JSONObject> stored = rows("vipauthen", MyApplication.mID);
		// Exactly one row also shows that the repeated submit clicks in the loop above stored the
		// application once.
		assertEquals(1, stored.size());
		assertEquals("张三", stored.get(0).getString("Name"));
		assertEquals("女", stored.get(0).getString("Gender"));
		// `ImageUrl` must name a stored file that has content.
		assertTrue(server.store.file(stored.get(0).getString("ImageUrl")).length > 0);
		// applying grants nothing: the user stays a non-member
		assertEquals("1", server.store.find("user", "ID", MyApplication.mID).getString("UserGrade"));
	}

	@Test
	public void bookRebate() throws Exception {
		signIn("13740001701");
		final FanDianActivity home = Robolectric.buildActivity(FanDianActivity.class).setup().get();
		final HomeRollViewPager banner = (HomeRollViewPager) home.findViewById(R.id.mRollViewPager);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return banner.getAdapter() != null;
			}
		});
		// the rebate page shows the second banner group (two pictures), not the first
		assertEquals(2, banner.getAdapter().getCount());
		home.findViewById(R.id.tv_fan_dian_add).performClick();

		AddFandianActivity1 form = next(home, AddFandianActivity1.class);
		form.findViewById(R.id.tv_add_fandian_next).performClick();
		// Each press of next reports the first missing field, so the toasts come in the order
		// name, then birthday.
		assertEquals("请输入中文姓名", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_name_chinese)).setText("李四");
		((EditText) form.findViewById(R.id.et_name_english)).setText("LI SI");
		form.findViewById(R.id.tv_add_fandian_next).performClick();
		assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
		confirmDate(form, R.id.tv_birthday);
		assertEquals("1990-01-01", text(form, R.id.tv_birthday));
		((EditText) form.findViewById(R.id.et_hu_zhao_hao)).setText("E12345678");
		((EditText) form.findViewById(R.id.et_wei_xin_hao)).setText("wx_lisi");
		((EditText) form.findViewById(R.id.et_contact_phone)).setText("13740001701");
		confirmDate(form, R.id.tv_rujing_date);
		confirmDate(form, R.id.tv_chujing_date);
		((EditText) form.findViewById(R.id.et_chujing_jichang)).setText("仁川");
		((EditText) form.findViewById(R.id.et_chujing_hangbanhao)).setText("KE123");
		((EditText) form.findViewById(R.id.et_chujing_hangzhanlou)).setText("T2");
		((EditText) form.findViewById(R.id.et_daoda_jichang)).setText("浦东");
		form.findViewById(R.id.tv_add_fandian_next).performClick();

		final AddFandianActivity2 cities = next(form, AddFandianActivity2.class);
		final ListView lvCities = (ListView) cities.findViewById(R.id.lv_citys);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lvCities.getAdapter() != null;
			}
		});
		cities.findViewById(R.id.tv_add_fandian).performClick();
		assertEquals("请选择预约城市", ShadowToast.getTextOfLatestToast());
		// The click goes to the city name view inside the row, not to the row itself.
		row(lvCities, 0).findViewById(R.id.tv_city_name).performClick();

		AddFandianActivity3 shops = next(cities, AddFandianActivity3.class);
		final ListView lvShops = (ListView) shops.findViewById(R.id.lv_shops);
		shops.findViewById(R.id.tv_add_fandian).performClick();
		assertEquals("请选择预约门店", ShadowToast.getTextOfLatestToast());
		// The shop name is read before selecting, so it can be compared with the booking's
		// `StoreNames`.
		String shopName = text(row(lvShops, 0), R.id.tv_shop_name);
		row(lvShops, 0).findViewById(R.id.iv_select).performClick();
		shops.findViewById(R.id.tv_add_fandian).performClick();
		// A final copy, since the anonymous `Callable` below can only use final locals.
		final Activity s = shops;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return s.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(shops).getResultCode());
		Intent toSuccess = nextIntent(shops, AddFandianSuccessActivity.class);
		AddFandianSuccessActivity success = Robolectric.buildActivity(AddFandianSuccessActivity.class, toSuccess).setup().get();
		// On the success page reached from a booking, the see-order link is hidden but still takes
		// space.
		assertEquals(View.INVISIBLE, success.findViewById(R.id.tv_see_order).getVisibility());

		List<JSONObject> booked = rows("appointment", MyApplication.mID);
		assertEquals(1, booked.size());
		assertEquals("LI SI", booked.get(0).getString("Name_EN"));
		assertEquals("KE123", booked.get(0).getString("FlightNumber"));
		assertEquals(shopName, booked.get(0).getString("StoreNames"));

		// the booking record lists it, first row expanded
		form.findViewById(R.id.title_right_textopt).performClick();
		final FandianRecordActivity record = next(form, FandianRecordActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = recordList(record);
				// There must be rows beyond header and footer views, i.e. at least one real
				// record.
				return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount();
			}
		});
		ListView lv = recordList(record);
		View r0 = row(lv, lv.getHeaderViewsCount());
		assertEquals("李四 LI SI", text(r0, R.id.tv_name));
		// The first record is expanded, so its detail block and passport number are showing.
		assertEquals(View.VISIBLE, r0.findViewById(R.id.ll_record).getVisibility());
		assertEquals("E12345678", text(r0, R.id.tv_hu_zhao_hao));
	}

	/**
	 * Returns null while the fragment container is absent; the caller's wait condition handles
	 * that.
	 */
	private static ListView recordList(Activity a) {
		View v = a.findViewById(R.id.rl_fragment);
		return v == null ? null : findList((ViewGroup) v);
	}

	/**
	 * Depth-first search for the first `ListView` under `g`; returns null if there is none.
	 */
	private static ListView findList(ViewGroup g) {
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c instanceof ListView) {
				return (ListView) c;
			}
			if (c instanceof ViewGroup) {
				ListView l = findList((ViewGroup) c);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/**
	 * The last cell of the picker grid is the one clicked to add; its first child takes the click.
	 * The picker intent that click starts is then answered by `pick`.
	 */
	private static void addPhoto(Activity a) throws Exception {
		PhotoPickerGridView grid = (PhotoPickerGridView) a.findViewById(R.id.mPhotoPickerGridView);
		ListAdapter ad = grid.getAdapter();
		View add = ad.getView(ad.getCount() - 1, null, grid);
		((ViewGroup) add).getChildAt(0).performClick();
		pick(a, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void uploadTicketAndResubmitReturned() throws Exception {
		signIn("13740001702");
		final AddFandianTicketActivity up = Robolectric.buildActivity(AddFandianTicketActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridView) up.findViewById(R.id.gv_pics)).getAdapter() != null;
			}
		});
		up.findViewById(R.id.tv_add_fandian_ticket).performClick();
		// Submitting with no picture must be refused before the prices are checked.
		assertEquals("请选择小票图片", ShadowToast.getTextOfLatestToast());
		addPhoto(up);
		((EditText) up.findViewById(R.id.et_price1)).setText("1500");
		((EditText) up.findViewById(R.id.et_price2)).setText("1000");
		((EditText) up.findViewById(R.id.et_price3)).setText("500");
		up.findViewById(R.id.tv_add_fandian_ticket).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return up.isFinishing();
			}
		});
		Intent toSuccess = nextIntent(up, AddFandianSuccessActivity.class);
		JSONObject t = rows("smallticket", MyApplication.mID).get(0);
		assertEquals(t.getString("ID"), toSuccess.getStringExtra("order_id"));
		// `compareTo` is used rather than `equals`, so 1000 and 1000.00 count as equal despite
		// their different scales.
		assertEquals(0, t.getBigDecimal("MedicinalMakeup").compareTo(new java.math.BigDecimal("1000")));
		assertEquals(0, t.getBigDecimal("SpecialCounter").compareTo(new java.math.BigDecimal("500")));
		assertTrue(t.getString("ImageList").startsWith("/upload/"));
		// `setScale(2)` with no rounding mode throws if the stored total has more than two
		// decimals.
		String rebate = t.getBigDecimal("TotalRebateAmount").setScale(2).toPlainString();

		// the admin returns it
		t.put("TicketVerifyStatus", 3);
		final String total = rebate;
		final FandianOrderListActivity orders = Robolectric.buildActivity(FandianOrderListActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The total shown is the ticket's rebate amount even though the ticket was
				// returned.
				return total.equals(text(orders, R.id.tv_money));
			}
		});
		// a returned ticket is neither waiting nor paid
		assertEquals("0.00", text(orders, R.id.tv_money_left));
		assertEquals("0.00", text(orders, R.id.tv_money_right));
		// "退回" tab
		orders.findViewById(R.id.tv_order4).performClick();
		final ListView[] lv = new ListView[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				lv[0] = visibleList(orders);
				return lv[0] != null && lv[0].getAdapter() != null && lv[0].getAdapter().getCount() > lv[0].getHeaderViewsCount() + lv[0].getFooterViewsCount();
			}
		});
		// The first real row after the headers must show the returned state and a visible resubmit
		// control.
		View r0 = row(lv[0], lv[0].getHeaderViewsCount());
		assertEquals("退回", text(r0, R.id.tv_order_state));
		assertEquals(View.VISIBLE, r0.findViewById(R.id.tv_return_order).getVisibility());
		r0.performClick();

		final FandianOrderDetailsActivity details = next(orders, FandianOrderDetailsActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The resubmit button appears only after details load, so its visibility is the
				// wait condition.
				return details.findViewById(R.id.tv_return_order).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("退回", text(details, R.id.tv_order_state));
		assertEquals("1000.00", text(details, R.id.tv_rebate_money1));
		details.findViewById(R.id.tv_return_order).performClick();

		final AddFandianTicketActivity again = next(details, AddFandianTicketActivity.class);
		// the returned amounts come back into the form
		assertEquals(1000.0, Double.parseDouble(text(again, R.id.et_price2)), 0.001);
		assertEquals(500.0, Double.parseDouble(text(again, R.id.et_price3)), 0.001);
		((EditText) again.findViewById(R.id.et_price3)).setText("800");
		again.findViewById(R.id.tv_add_fandian_ticket).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return again.isFinishing();
			}
		});
		// Resubmitting updates the same row: still one row, status back to 1, and `SpecialCounter`
		// now 800.
		assertEquals(1, rows("smallticket", MyApplication.mID).size());
		assertEquals(1, t.getIntValue("TicketVerifyStatus"));
		assertEquals(0, t.getBigDecimal("SpecialCounter").compareTo(new java.math.BigDecimal("800")));
	}

	private static ListView visibleList(FandianOrderListActivity a) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.viewPager);
		// Takes the fragment the pager's adapter gives for the current page. Null is returned
		// until that fragment has a view, so callers keep waiting.
		Fragment f = ((FragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem());
		return f.getView() == null ? null : ((FandianOrderListFragment) f).mListView;
	}
}
