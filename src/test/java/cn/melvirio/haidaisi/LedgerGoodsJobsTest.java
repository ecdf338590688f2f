/*
 * Exercises the ledger screens: adding, editing, searching and deleting goods, setting stock,
 * copying a catalogue item into one's own goods, and the trial gate. openLedger signs in and
 * accepts the 30-day trial, which every test that needs the ledger does first. Tests seed the
 * server directly with server.call and check server.store after each UI action. row() reads a data
 * row behind any header views, and back() replays a finished screen's result into its caller,
 * because Robolectric does not pass results back between activities.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.AddGoodsActivity;
import cn.melvirio.haidaisi.activity.BuyCalculatorActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailActivity;
import cn.melvirio.haidaisi.activity.GoodsManagerActivity;
import cn.melvirio.haidaisi.activity.InventoryControlActivity;
import cn.melvirio.haidaisi.activity.OfficalBooksActivity;
import cn.melvirio.haidaisi.activity.SelectBuyAreaActivity;
import cn.melvirio.haidaisi.activity.SelectCateActivity;
import cn.melvirio.haidaisi.activity.SelectRateActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.fragment.GoodsListFragment;

public class LedgerGoodsJobsTest extends AppTestBase {

	/** Logs in, opens the ledger hub, confirms the free trial and returns the hub. */
	static OfficalBooksActivity openLedger(String phone) throws Exception {
		login(phone);
		final OfficalBooksActivity hub = Robolectric.buildActivity(OfficalBooksActivity.class).setup().get();
		settle();
		// Before any trial exists, tapping this tab only shows the trial prompt.
		// goodsAddEditDeleteAfterTrial taps it a second time to reach goods management.
		hub.findViewById(R.id.ll_tab3).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("非VIP用户可以免费试用30日", text(d.findViewById(android.R.id.content), R.id.tv_hint_message));
		d.findViewById(R.id.tv_hint_confirm).performClick();
		// The toast confirms that the server has started the trial, so later tabs open without the
		// prompt.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "開始試用".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		return hub;
	}

	/** Row view of a list at a position, once the list holds it. */
	static View row(final ListView lv, final int pos) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The row at pos exists only when the count exceeds pos plus the header views; for
				// example, pos 0 with one header needs a count of 2.
				return lv.getAdapter() != null && lv.getAdapter().getCount() > pos + lv.getHeaderViewsCount();
			}
		});
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	static void back(Activity to, Activity from, int request) {
		// Asserting the finish first makes sure the screen closed itself and left a result to
		// replay.
		assertTrue(from.isFinishing());
		// The finished screen's own intent is passed as the request. Robolectric can match it to
		// the caller's request code only if that screen was built from the intent the caller
		// started.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void goodsAddEditDeleteAfterTrial() throws Exception {
		OfficalBooksActivity hub = openLedger("13760000001");
		// Seeds a buying place so the area picker has a row, whose name is later checked as
		// CategoryName2.
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", MyApplication.mID);
		p.put("name", "东京银座");
		server.call("xzb_buyplace_add", p);

		hub.findViewById(R.id.ll_tab3).performClick();
		final GoodsManagerActivity manager = next(hub, GoodsManagerActivity.class);
		manager.findViewById(R.id.title_right_imgopt).performClick();
		final AddGoodsActivity add = next(manager, AddGoodsActivity.class);
		((EditText) add.findViewById(R.id.et_goods_name)).setText("面膜");
		((EditText) add.findViewById(R.id.et_goods_price_in)).setText("100");
		((EditText) add.findViewById(R.id.et_goods_price_out)).setText("8");

		add.findViewById(R.id.iv_goods_price_in).performClick();
		BuyCalculatorActivity calc = next(add, BuyCalculatorActivity.class);
		// Opened from the cost field, the calculator starts from the typed cost of 100.
		assertEquals("100.00", text(calc, R.id.tv_price));
		calc.findViewById(R.id.ll_select_rate).performClick();
		SelectRateActivity rates = next(calc, SelectRateActivity.class);
		rates.findViewById(R.id.title_right_imgopt).performClick();
		Dialog rd = ShadowDialog.getLatestDialog();
		((EditText) rd.findViewById(R.id.et_rate_name)).setText("日元");
		((EditText) rd.findViewById(R.id.et_rate)).setText("0.05");
		// Adds a rate of 0.05 so that picking it converts the cost.
		rd.findViewById(R.id.tv_confirm).performClick();
		row((ListView) rates.findViewById(R.id.list_view), 0).findViewById(R.id.ll_rate).performClick();
		back(calc, rates, 11);
		// The calculator shows the converted cost: 100 × 0.05 = 5.00.
		assertEquals("5.00", text(calc, R.id.tv_price));
		calc.findViewById(R.id.title_right_textopt).performClick();
		back(add, calc, 14);
		// Confirming the calculator writes the converted value back into the cost field.
		assertEquals("5.00", text(add, R.id.et_goods_price_in));

		add.findViewById(R.id.ll_goods_category).performClick();
		SelectCateActivity cates = next(add, SelectCateActivity.class);
		View cate = row((ListView) cates.findViewById(R.id.listview), 0);
		// The name of the first category is captured, because the list comes from the server and
		// the saved record must match it.
		final String cateName = text(cate, R.id.tv_category_name);
		cate.findViewById(R.id.tv_category_name).performClick();
		back(add, cates, 12);
		add.findViewById(R.id.ll_goods_address).performClick();
		SelectBuyAreaActivity areas = next(add, SelectBuyAreaActivity.class);
		row((ListView) areas.findViewById(R.id.listview), 0).findViewById(R.id.tv_category_name).performClick();
		back(add, areas, 13);

		add.findViewById(R.id.title_right_textopt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		List<JSONObject> mine = server.store.where("xzb_goods", "UserID", MyApplication.mID);
		assertEquals(1, mine.size());
		// Price2 holds the cost, so it stores the converted 5.00 rather than the typed 100.
		assertEquals("5.00", mine.get(0).getString("Price2"));
		assertEquals(cateName, mine.get(0).getString("CategoryName"));
		assertEquals("东京银座", mine.get(0).getString("CategoryName2"));
		back(manager, add, 11);

		// The goods list is read from the fragment's mListView field, since it sits inside a
		// fragment rather than the activity layout.
		final ListView lv = ((GoodsListFragment) manager.getSupportFragmentManager().findFragmentById(R.id.rl_fragment)).mListView;
		View r = row(lv, 0);
		assertEquals("面膜", text(r, R.id.tv_goods_name));
		// The row shows cost and selling price side by side, each with two decimals.
		assertEquals("成本：5.00  售价：8.00", text(r, R.id.tv_goods_price));

		r.findViewById(R.id.tv_goods_edit).performClick();
		final AddGoodsActivity edit = next(manager, AddGoodsActivity.class);
		assertEquals("面膜", text(edit, R.id.et_goods_name));
		((EditText) edit.findViewById(R.id.et_goods_name)).setText("保湿面膜");
		edit.findViewById(R.id.title_right_textopt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		// Editing updates the same record rather than adding a second one.
		assertEquals("保湿面膜", server.store.where("xzb_goods", "UserID", MyApplication.mID).get(0).getString("Name"));
		back(manager, edit, 11);
		// After the edit result is replayed, the manager's list shows the new name.
		assertEquals("保湿面膜", text(row(lv, 0), R.id.tv_goods_name));

		EditText search = (EditText) manager.findViewById(R.id.et_search);
		search.setText("口红");
		// The search runs only on the IME search action, not while the text changes.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A count equal to the header count means "口红" matched no goods.
				return lv.getAdapter().getCount() == lv.getHeaderViewsCount();
			}
		});
		search.setText("面膜");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// row() waits for the "面膜" search to repopulate the list before the delete button is
		// tapped.
		row(lv, 0).findViewById(R.id.tv_goods_del).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, server.store.where("xzb_goods", "UserID", MyApplication.mID).size());
		// After the delete, the list holds only its header views again.
		assertEquals(lv.getHeaderViewsCount(), lv.getAdapter().getCount());
	}

	@Test
	public void stockCountSetInInventory() throws Exception {
		OfficalBooksActivity hub = openLedger("13760000002");
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", MyApplication.mID);
		p.put("name", "护手霜");
		p.put("price", "100");
		p.put("price2", "60");
		// Seeds goods with price 100 and price2 60 and a stock that starts at 0.
		server.call("xzb_goods_add", p);
		hub.findViewById(R.id.ll_tab4).performClick();
		InventoryControlActivity stock = next(hub, InventoryControlActivity.class);
		ListView lv = (ListView) stock.findViewById(R.id.listview);
		View r = row(lv, 0);
		lv.performItemClick(r, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("0", text(d.findViewById(android.R.id.content), R.id.tv_count));
		// Pressing minus at 0 leaves the count at 0, so the three plus presses give 0 → 1 → 2 → 3.
		d.findViewById(R.id.iv_jian).performClick();
		d.findViewById(R.id.iv_jia).performClick();
		d.findViewById(R.id.iv_jia).performClick();
		d.findViewById(R.id.iv_jia).performClick();
		d.findViewById(R.id.tv_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "库存修改成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(3, server.store.where("xzb_goods", "UserID", MyApplication.mID).get(0).getIntValue("StockCount"));
		assertEquals("库存：3", text(row(lv, 0), R.id.tv_inventory_much));
		// Profit is per item, price 100 minus price2 60 = 40.00, and is not multiplied by the
		// stock of 3.
		assertEquals("获利：40.00", text(row(lv, 0), R.id.tv_inventory_huoli));
	}

	@Test
	public void catalogueGoodsSavedAsMyGoods() throws Exception {
		login("13760000003");
		final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_goods_name).length() > 0;
			}
		});
		// Adding from the catalogue detail opens the goods form prefilled from catalogue item "1".
		detail.findViewById(R.id.tv_addshoppingcart).performClick();
		final AddGoodsActivity add = next(detail, AddGoodsActivity.class);
		assertEquals("雪花秀滋盈肌本润颜水乳套装", text(add, R.id.et_goods_name));
		((EditText) add.findViewById(R.id.et_goods_price_out)).setText("520");
		add.findViewById(R.id.title_right_textopt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
		JSONObject g = server.store.where("xzb_goods", "UserID", MyApplication.mID).get(0);
		assertEquals("雪花秀滋盈肌本润颜水乳套装", g.getString("Name"));
		// Price holds the typed selling price of 520. Price2, the cost of 580.00, and the barcode
		// come from the catalogue item and were not typed.
		assertEquals("580.00", g.getString("Price2"));
		assertEquals("520.00", g.getString("Price"));
		assertEquals("8809535801234", g.getString("BarCode"));
	}

	@Test
	public void endedTrialAsksForVipAndOpensNothing() throws Exception {
		openLedger("13760000004");
		// Setting the trial start to 0 dates it at the epoch, so the 30-day trial counts as long
		// expired.
		server.store.find("xzb_trial", "UserID", MyApplication.mID).put("StartMillis", 0L);
		// A fresh hub is built so the trial state is read again after the store change.
		OfficalBooksActivity hub = Robolectric.buildActivity(OfficalBooksActivity.class).setup().get();
		settle();
		hub.findViewById(R.id.ll_tab3).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("成为VIP即可无限使用小账本", text(d.findViewById(android.R.id.content), R.id.tv_hint_message));
		Intent started = shadowOf(hub).getNextStartedActivity();
		// Either nothing was started, or whatever was started is not goods management.
		assertTrue(started == null || !started.getComponent().getClassName().endsWith("GoodsManagerActivity"));
	}
}
