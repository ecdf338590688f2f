/*
 * Robolectric tests of the shop-order screens a buyer uses: paying and cancelling, refunds,
 * receipt and review, and the address book. Orders are set up through the test server rather than
 * the UI. addAddress and placeOrder call server endpoints, and notifyPaid posts a payment notice
 * to the server's HTTP notify path so the order becomes paid as it would after a real payment.
 * Screens are then opened with open from the intents Robolectric records or from hand-built
 * intents. list and firstRow find the visible list fragment and wait for its first data row.
 * Assertions read back the order rows the helpers returned and rows queried from server.store.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.AddAddressActivity;
import cn.melvirio.haidaisi.activity.AddGoodsTalkActivity;
import cn.melvirio.haidaisi.activity.AddRefundOrderActivity;
import cn.melvirio.haidaisi.activity.AddressListActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.GoodsTalkListActivity;
import cn.melvirio.haidaisi.activity.SeeCourierActivity;
import cn.melvirio.haidaisi.activity.UserOrderDetailsActivity;
import cn.melvirio.haidaisi.activity.UserOrderDetailsActivity2;
import cn.melvirio.haidaisi.activity.UserOrderListActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.fragment.RefreshListViewFragment;
import cn.melvirio.haidaisi.fragment.goodsnew.GoodsPinlunFragment;

import haidaisi.server.Server;

public class OrderJobsTest extends AppTestBase {

	/**
	 * Adds an address for the logged-in user with a fixed phone and region, sending id 0 and
	 * isdefault 0; it returns the ID of the last address listed for the user, taken as the one
	 * just added.
	 */
	private static String addAddress(String name, String details) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", MyApplication.mID);
		p.put("id", "0");
		p.put("group", "1");
		p.put("name", name);
		p.put("phone", "13730001999");
		p.put("province", "北京市");
		p.put("city", "北京市");
		p.put("district", "东城区");
		p.put("details", details);
		p.put("isdefault", "0");
		server.call("myaddress_add", p);
		JSONObject last = null;
		for (JSONObject a : server.store.where("address", "UserID", MyApplication.mID)) {
			last = a;
		}
		return last.getString("ID");
	}

	/** Places a buy-now order of goods 101 over the server's own call; returns the order row. */
	private static JSONObject placeOrder() throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", MyApplication.mID);
		// Each order gets a fresh receiving address, so each call adds one more address for the
		// user.
		p.put("receiveAddressId", addAddress("王五", "西大街3号"));
		p.put("sendAddressId", "0");
		p.put("warehouseid", "2");
		p.put("type", "buynow");
		p.put("data", "101,1011,1");
		p.put("remark", "");
		p.put("paymentway", "2");
		JSONObject reply = (JSONObject) server.call("shoporder_add", p);
		// The reply's data array carries the new order's ID in its first element; the returned row
		// is looked up in the store by that ID.
		return server.store.find("shoporder", "ID", reply.getJSONArray("data").getJSONObject(0).getString("OrderID"));
	}

	/** Pays an order the way the payment service would: through the server's notify address. */
	private static void notifyPaid(JSONObject order) throws Exception {
		// Finds the payment row for this order; if several match, the last one is used.
		JSONObject pay = null;
		for (JSONObject row : server.store.table("payment")) {
			if (order.getString("ID").equals(row.getString("ShopOrderID"))) {
				pay = row;
			}
		}
		// The form body carries the bill number, a TRADE_SUCCESS status and the stored amount; a
		// 200 reply is required before the test continues.
		HttpURLConnection c = (HttpURLConnection) new URL(server.address() + Server.ALI_NOTIFY).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		OutputStream out = c.getOutputStream();
		out.write(("out_trade_no=" + pay.getString("BillNumber") + "&trade_status=TRADE_SUCCESS&total_amount="
				+ pay.getString("Amount")).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
	}

	/**
	 * Returns the list of the first visible RefreshListViewFragment, or null while none is
	 * visible; the activity must be a support FragmentActivity for the cast.
	 */
	private static ListView list(Activity a) {
		for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f instanceof RefreshListViewFragment && f.isVisible()) {
				return ((RefreshListViewFragment<?>) f).mListView;
			}
		}
		return null;
	}

	/** Waits until the visible list of the screen has rows, then returns the first row's view. */
	private static View firstRow(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = list(a);
				// A count above the header count means at least one data row; with one header and
				// a count of 2, position 1 is the row returned below.
				return l != null && l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount();
			}
		});
		ListView l = list(a);
		return l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** My page → orders, 待付款 tab → details: pay again (stand-in: unpaid), cancel with a reason. */
	@Test
	public void payAgainThenCancel() throws Exception {
		login("13730001401");
		JSONObject order = placeOrder();
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.aMain_four).performClick();
		settle();
		main.findViewById(R.id.tv_user_order).performClick();
		final UserOrderListActivity l = open(UserOrderListActivity.class, shadowOf(main).getNextStartedActivity());
		// tv_order2 selects the tab where the new unpaid order is the first row.
		l.findViewById(R.id.tv_order2).performClick();
		View row = firstRow(l);
		assertEquals("待付款", text(row, R.id.tv_order_state));
		row.performClick();
		final UserOrderDetailsActivity d = open(UserOrderDetailsActivity.class, shadowOf(l).getNextStartedActivity());
		// The right button offers payment while the order is unpaid.
		waitText(d, R.id.tv_btn_right, "立即支付");
		d.findViewById(R.id.tv_btn_right).performClick();
		// Confirming payment ends in a 支付失败 toast, and the order keeps OrderStatus 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "支付失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(1, order.getIntValue("OrderStatus"));

		d.findViewById(R.id.tv_btn_left).performClick();
		final Dialog cancel = ShadowDialog.getLatestDialog();
		cancel.findViewById(R.id.tv_dialog_confirm).performClick();
		// Confirming before choosing a reason is refused with a toast; the reasons then load into
		// the dialog's list.
		assertEquals("请选择取消订单理由", ShadowToast.getTextOfLatestToast());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView reasons = (ListView) cancel.findViewById(R.id.mListView);
				return reasons.getAdapter() != null && reasons.getAdapter().getCount() > 0;
			}
		});
		ListView reasons = (ListView) cancel.findViewById(R.id.mListView);
		// Row 2 of the reasons is chosen; the stored CancelReason asserted below is the text that
		// row carries.
		View reason = reasons.getAdapter().getView(2, null, reasons);
		reason.findViewById(R.id.ll_cancel_order_reason).performClick();
		cancel.findViewById(R.id.tv_dialog_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return d.isFinishing();
			}
		});
		assertTrue(order.getBooleanValue("IsCancel"));
		assertEquals("卖家缺货", order.getString("CancelReason"));
	}

	/** A paid order → refund request (empty reason refused) → the list opens the refund progress screen. */
	@Test
	public void refundShowsProgress() throws Exception {
		login("13730001402");
		JSONObject order = placeOrder();
		notifyPaid(order);
		// The details screen opens directly with the order_id extra, skipping the list.
		final UserOrderDetailsActivity d = open(UserOrderDetailsActivity.class, new Intent().putExtra("order_id", order.getString("ID")));
		waitText(d, R.id.tv_btn_right, "申请退款");
		d.findViewById(R.id.tv_btn_right).performClick();
		Intent toRefund = shadowOf(d).getNextStartedActivity();
		final AddRefundOrderActivity r = open(AddRefundOrderActivity.class, toRefund);
		// The refund amount shown equals the order's payable amount in plain notation.
		assertEquals(order.getBigDecimal("PayableAmount").toPlainString(), text(r, R.id.tv_refund_money));
		r.findViewById(R.id.tv_apply_refund).performClick();
		assertEquals("输入退款原因", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.et_refund_reason)).setText("不想要了");
		((EditText) r.findViewById(R.id.et_refund_phone)).setText("13730001402");
		r.findViewById(R.id.tv_apply_refund).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return r.isFinishing();
			}
		});
		// The refund screen's result is handed back to the details screen by hand, which then
		// shows the refund under review.
		shadowOf(d).receiveResult(toRefund, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		waitText(d, R.id.tv_order_state, "退款审核中");

		// The list opened with index 2 shows the refunding order first, and tapping it starts the
		// refund progress screen rather than the plain details.
		UserOrderListActivity l = open(UserOrderListActivity.class, new Intent().putExtra("index", 2));
		firstRow(l).performClick();
		Intent toProgress = shadowOf(l).getNextStartedActivity();
		assertEquals(UserOrderDetailsActivity2.class.getName(), toProgress.getComponent().getClassName());
		UserOrderDetailsActivity2 p = open(UserOrderDetailsActivity2.class, toProgress);
		waitText(p, R.id.tv_refund_reason, "不想要了");
		assertEquals("13730001402", text(p, R.id.tv_refund_phone));
	}

	/** Shipped (set by the admin) → logistics → confirm receipt → review with a photo from the list. */
	@Test
	public void receiveAndReview() throws Exception {
		login("13730001403");
		JSONObject order = placeOrder();
		notifyPaid(order);
		// The shipped status and express fields are written onto the order row before the details
		// screen loads it.
		order.put("OrderStatus", 3);
		order.put("OrderStatusName", "待收货");
		order.put("ExpressName", "顺丰速运");
		order.put("ExpressCode", "shunfeng");
		order.put("ExpressNo", "SF1000001");
		order.put("ExpressPhone", "95338");
		final UserOrderDetailsActivity d = open(UserOrderDetailsActivity.class, new Intent().putExtra("order_id", order.getString("ID")));
		waitText(d, R.id.tv_btn_right, "确认收货");
		// The left button opens the logistics screen, which shows the express number.
		d.findViewById(R.id.tv_btn_left).performClick();
		SeeCourierActivity s = open(SeeCourierActivity.class, shadowOf(d).getNextStartedActivity());
		assertEquals("订单编号：SF1000001", text(s, R.id.tv_courier_number));
		// Confirming receipt through the dialog moves the order to 待评价.
		d.findViewById(R.id.tv_btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		waitText(d, R.id.tv_order_state, "待评价");

		UserOrderListActivity l = open(UserOrderListActivity.class, new Intent().putExtra("index", 4));
		View row = firstRow(l);
		assertEquals("立即评价", text(row, R.id.tv_btn_right));
		row.findViewById(R.id.tv_btn_right).performClick();
		final AddGoodsTalkActivity t = open(AddGoodsTalkActivity.class, shadowOf(l).getNextStartedActivity());
		// An 8 × 8 PNG in a temp file is the picked photo; the first grid cell starts the picker,
		// and the test answers with the path under select_result.
		File photo = File.createTempFile("talk", ".png");
		FileOutputStream fo = new FileOutputStream(photo);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, fo);
		fo.close();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		GridView grid = (GridView) t.findViewById(R.id.mPhotoPickerGridView);
		((ViewGroup) grid.getAdapter().getView(0, null, grid)).getChildAt(0).performClick();
		shadowOf(t).receiveResult(shadowOf(t).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		((EditText) t.findViewById(R.id.et_content)).setText("正品，很好用");
		t.findViewById(R.id.tv_add_goods_talk).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return t.isFinishing();
			}
		});
		// The review is looked up by the order's integer ID; its image list must hold an uploaded
		// path, and the order moves to status 5.
		JSONObject review = server.store.find("goodsreview", "OrderID", order.getIntValue("ID"));
		assertEquals("正品，很好用", review.getString("Contents"));
		assertTrue(review.getString("ImageList"), review.getString("ImageList").startsWith("/upload/"));
		assertEquals(5, order.getIntValue("OrderStatus"));

		ActivityController<GoodsDetailsActivity> gc = Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent().putExtra("goodsId", "101")).setup();
		settle();
		gc.get().findViewById(R.id.tv_3).performClick();
		settle();
		// recreated (as on rotation), the screen keeps one review page
		gc.recreate();
		final GoodsDetailsActivity g = gc.get();
		// After recreation the goods name must load again before the review tab is tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(g, R.id.tv_goods_name).length() > 0;
			}
		});
		g.findViewById(R.id.tv_3).performClick();
		settle();
		int reviewPages = 0;
		// Counting GoodsPinlunFragment instances after tapping the tab again would catch a second
		// review page added on recreation.
		for (Fragment f : g.getSupportFragmentManager().getFragments()) {
			reviewPages += f instanceof GoodsPinlunFragment ? 1 : 0;
		}
		assertEquals(1, reviewPages);
		g.findViewById(R.id.tv_goods_talk_all).performClick();
		GoodsTalkListActivity all = open(GoodsTalkListActivity.class, shadowOf(g).getNextStartedActivity());
		// The full review list's first row holds the new review text.
		assertEquals("正品，很好用", text(firstRow(all), R.id.tv_talk_content));
	}

	/** My page → addresses: add (empty checks, region wheel), search, edit, long-press delete (cancel keeps it), pick mode. */
	@Test
	public void addresses() throws Exception {
		login("13730001501");
		MainActivity main = open(MainActivity.class, null);
		main.findViewById(R.id.aMain_four).performClick();
		settle();
		main.findViewById(R.id.tv_user_address).performClick();
		final AddressListActivity l = open(AddressListActivity.class, shadowOf(main).getNextStartedActivity());
		settle();
		l.findViewById(R.id.tv_add_address).performClick();
		Intent toAdd = shadowOf(l).getNextStartedActivity();
		final AddAddressActivity a = open(AddAddressActivity.class, toAdd);
		// Saving checks the fields in order: receiver name, then sender name after switching to
		// the sender form, then phone format, then city.
		a.findViewById(R.id.title_right_textopt).performClick();
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_address_from).performClick();
		a.findViewById(R.id.title_right_textopt).performClick();
		assertEquals("请输入发货人姓名", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_address_to).performClick();
		((EditText) a.findViewById(R.id.et_user_name)).setText("赵六");
		((EditText) a.findViewById(R.id.et_user_phone)).setText("1373000");
		a.findViewById(R.id.title_right_textopt).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_user_phone)).setText("13730001501");
		a.findViewById(R.id.title_right_textopt).performClick();
		assertEquals("请选择您所在的城市", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_user_city).performClick();
		settle();
		// The region wheel is confirmed with its initial choice; whatever region it yields is kept
		// and reused in the row text check.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		String region = text(a, R.id.tv_user_city);
		assertTrue(region, region.length() > 0);
		((EditText) a.findViewById(R.id.et_user_address)).setText("和平路8号");
		a.findViewById(R.id.title_right_textopt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// A second address is added through the server before the list receives the add screen's
		// result, so the reload shows both.
		addAddress("钱七", "建国路9号");
		shadowOf(l).receiveResult(toAdd, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView v = list(l);
				return v.getAdapter().getCount() - v.getHeaderViewsCount() == 2;
			}
		});

		// The title image button reveals the search box; the search action filters the list to the
		// one address containing 和平路.
		l.findViewById(R.id.title_right_imgopt).performClick();
		EditText search = (EditText) l.findViewById(R.id.et_search);
		search.setText("和平路");
		search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView v = list(l);
				return v.getAdapter().getCount() - v.getHeaderViewsCount() == 1;
			}
		});
		View row = firstRow(l);
		assertEquals("赵六", text(row, R.id.tv_user_name));
		// The row's address text is the region followed directly by the details, with no
		// separator.
		assertEquals(region + "和平路8号", text(row, R.id.tv_user_address));
		row.performClick();
		final AddAddressActivity e = open(AddAddressActivity.class, shadowOf(l).getNextStartedActivity());
		assertEquals("修改地址", text(e, R.id.title));
		((EditText) e.findViewById(R.id.et_user_address)).setText("和平路10号");
		e.findViewById(R.id.title_right_textopt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return e.isFinishing();
			}
		});
		// Editing keeps two addresses and updates only the details of the edited one.
		assertEquals(2, server.store.where("address", "UserID", MyApplication.mID).size());
		assertEquals("和平路10号", server.store.find("address", "Name", "赵六").getString("Details"));

		// Long press asks for confirmation: cancel leaves both addresses, confirm deletes this
		// one.
		row.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_cancel).performClick();
		settle();
		assertEquals(2, server.store.where("address", "UserID", MyApplication.mID).size());
		row.performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.where("address", "UserID", MyApplication.mID).size() == 1;
			}
		});

		// With isReturn the list works as a picker: tapping a row finishes with RESULT_OK and the
		// chosen address in the addr extra, here the server-added one as the only address left.
		AddressListActivity pick = open(AddressListActivity.class, new Intent().putExtra("index", 1).putExtra("isReturn", true));
		firstRow(pick).performClick();
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		assertEquals("钱七", ((cn.melvirio.haidaisi.bean.AddressList) shadowOf(pick).getResultIntent().getSerializableExtra("addr")).Name);
	}
}
