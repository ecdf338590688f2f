/*
 * Robolectric tests that drive the ledger screens from the books hub (customers, orders, purchase
 * plans, stock, statistics and buy places) and check both what the screens show and the rows the
 * test server stores. customerAndOrder is the shared setup for the first three tests. It adds one
 * customer, then creates one order for that customer with a single goods line. Later tests
 * therefore start from a known order: quantity 2 at cost 60 and price 100, freight 10 and deposit
 * 50. Each test opens the ledger under a distinct phone number, and server rows are filtered by
 * MyApplication.mID so only that user's data is counted.
 */
package cn.melvirio.haidaisi;

import static cn.melvirio.haidaisi.LedgerGoodsJobsTest.back;
import static cn.melvirio.haidaisi.LedgerGoodsJobsTest.openLedger;
import static cn.melvirio.haidaisi.LedgerGoodsJobsTest.row;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.haidaisi.activity.AddCustomerActivity;
import cn.melvirio.haidaisi.activity.AddGoodsActivity;
import cn.melvirio.haidaisi.activity.AllOrderListActivity;
import cn.melvirio.haidaisi.activity.BuyManagerActivity;
import cn.melvirio.haidaisi.activity.BuyPlanDetailsActivity;
import cn.melvirio.haidaisi.activity.CreateOrderActivity;
import cn.melvirio.haidaisi.activity.SalesStatisticsActivity;
import cn.melvirio.haidaisi.activity.SelectPlaceActivity;
import cn.melvirio.haidaisi.activity.SelectPlaceDetailActivity;
import cn.melvirio.haidaisi.activity.StatisticsCenterActivity;
import cn.melvirio.haidaisi.activity.StatisticsPersonActivity;
import cn.melvirio.haidaisi.activity.StatisticsProductActivity;
import cn.melvirio.haidaisi.activity.StockDetailsActivity;
import cn.melvirio.haidaisi.activity.CustomerDetailActivity;
import cn.melvirio.haidaisi.activity.CustomerManageActivity;
import cn.melvirio.haidaisi.activity.OfficalBooksActivity;
import cn.melvirio.haidaisi.activity.OrderDetailsActivity;
import cn.melvirio.haidaisi.activity.OrderGoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.OrderManagerActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.fragment.AllOrderListFragment;
import cn.melvirio.haidaisi.fragment.BuyPlanDetailsFragment;
import cn.melvirio.haidaisi.fragment.OrderListFragment;
import cn.melvirio.haidaisi.fragment.StockDetailsFragment;

public class LedgerOrderJobsTest extends AppTestBase {

	/** Adds a customer through 客户管理 and creates an order for her with one goods line through 订单管理. */
	static OrderManagerActivity customerAndOrder(OfficalBooksActivity hub) throws Exception {
		// The customer must exist before the order screen can pick a contact, so customer
		// management (tab5) comes first.
		hub.findViewById(R.id.ll_tab5).performClick();
		CustomerManageActivity customers = next(hub, CustomerManageActivity.class);
		customers.findViewById(R.id.iv_add).performClick();
		AddCustomerActivity addc = next(customers, AddCustomerActivity.class);
		((EditText) addc.findViewById(R.id.et_input_name)).setText("王小明");
		((EditText) addc.findViewById(R.id.et_input_phone)).setText("13900001111");
		((EditText) addc.findViewById(R.id.et_input_address)).setText("上海市徐汇区");
		// The title's right action saves; waiting for the add screen to finish keeps the order
		// flow from starting before the customer is stored.
		addc.findViewById(R.id.title_right_textopt).performClick();
		waitFinishing(addc);

		hub.findViewById(R.id.ll_tab1).performClick();
		OrderManagerActivity manager = next(hub, OrderManagerActivity.class);
		manager.findViewById(R.id.iv_add).performClick();
		final CreateOrderActivity create = next(manager, CreateOrderActivity.class);
		// Picking the contact opens customer management again as a picker; tapping the first row's
		// ll_ther fills the order's contact fields, checked here through the phone field.
		create.findViewById(R.id.iv_contact).performClick();
		CustomerManageActivity picker = next(create, CustomerManageActivity.class);
		row((ListView) picker.findViewById(R.id.listview), 0).findViewById(R.id.ll_ther).performClick();
		back(create, picker, 1);
		assertEquals("13900001111", text(create, R.id.et_contact_phone));

		create.findViewById(R.id.iv_add_goods).performClick();
		AddGoodsActivity add = next(create, AddGoodsActivity.class);
		((EditText) add.findViewById(R.id.et_goods_name)).setText("面霜");
		((EditText) add.findViewById(R.id.et_goods_price_in)).setText("60");
		((EditText) add.findViewById(R.id.et_goods_price_out)).setText("100");
		// The totals asserted below imply quantity 2 after this single plus tap: 2 × 60 = 120 cost
		// and 2 × 100 = 200 sale.
		add.findViewById(R.id.iv_jia).performClick();
		add.findViewById(R.id.title_right_textopt).performClick();
		waitFinishing(add);
		back(create, add, 3);
		assertEquals("总进价：120.00    总售价：200.00", text(create, R.id.tv_order_price));
		((EditText) create.findViewById(R.id.et_courier_num)).setText("SF1234567");
		((EditText) create.findViewById(R.id.et_freight)).setText("10");
		((EditText) create.findViewById(R.id.et_deposit)).setText("50");
		// Saving also records the courier number, freight 10 and deposit 50, which the customer
		// and statistics tests later read back as 210 sold and 160 unpaid.
		create.findViewById(R.id.title_right_textopt).performClick();
		waitFinishing(create);
		back(manager, create, 11);
		// The manager is returned so a test can open the new order from its list.
		return manager;
	}

	@Test
	public void orderForCustomerThenToggleAndDelete() throws Exception {
		OfficalBooksActivity hub = openLedger("13760000011");
		OrderManagerActivity manager = customerAndOrder(hub);
		// Filtering by the logged-in user's ID keeps only this test's orders, and exactly one must
		// exist.
		List<JSONObject> orders = server.store.where("xzb_order", "UserID", MyApplication.mID);
		assertEquals(1, orders.size());
		final JSONObject order = orders.get(0);
		assertEquals("王小明", order.getString("CustomerName"));
		assertEquals("SF1234567", order.getString("FreightNumber"));

		// The first fragment of the order manager holds the order list; its first row is the new
		// order.
		ListView lv = ((OrderListFragment) manager.getSupportFragmentManager().getFragments().get(0)).mListView;
		row(lv, 0).performClick();
		final OrderDetailsActivity details = next(manager, OrderDetailsActivity.class);
		final ListView lines = (ListView) details.findViewById(R.id.lv_goods);
		View line = row(lines, 0);
		assertEquals("面霜", text(line, R.id.tv_goods_name));
		// Tapping the line's payment label marks that goods line as paid; the wait asks the
		// adapter for a fresh row 0 view so it sees the label after the list refreshes.
		line.findViewById(R.id.tv_shou_kuan).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已收款".equals(text(lines.getAdapter().getView(0, null, lines), R.id.tv_shou_kuan));
			}
		});
		// Both the stored goods line and the order carry SKState "1" once their only line is
		// marked paid.
		assertEquals("1", server.store.where("xzb_detail", "OrderID", order.getString("ID")).get(0).getString("SKState"));
		assertEquals("1", order.getString("SKState"));

		// Tapping the line itself, rather than its payment label, opens the goods detail for that
		// line.
		row(lines, 0).performClick();
		OrderGoodsDetailsActivity log = next(details, OrderGoodsDetailsActivity.class);
		assertEquals("面霜", text(log, R.id.et_goods_name));

		// Deleting from the details title goes through the confirm dialog; afterwards neither the
		// order nor its goods lines remain in the store.
		details.findViewById(R.id.title_right_textopt).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_hint_confirm).performClick();
		waitFinishing(details);
		assertEquals(0, server.store.where("xzb_order", "UserID", MyApplication.mID).size());
		assertEquals(0, server.store.where("xzb_detail", "OrderID", order.getString("ID")).size());
	}

	@Test
	public void customerDetailListsHerOrders() throws Exception {
		OfficalBooksActivity hub = openLedger("13760000012");
		customerAndOrder(hub);
		// Reopening customer management after the order shows an unfinished order count of 1 on
		// the customer's row.
		hub.findViewById(R.id.ll_tab5).performClick();
		CustomerManageActivity customers = next(hub, CustomerManageActivity.class);
		View r = row((ListView) customers.findViewById(R.id.listview), 0);
		assertEquals("未完成单数   1", text(r, R.id.tv_order));
		r.findViewById(R.id.ll_ther).performClick();
		final CustomerDetailActivity detail = next(customers, CustomerDetailActivity.class);
		// The detail screen fills its fields later, so the test waits for the name before opening
		// the order list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "王小明".equals(text(detail, R.id.et_input_name));
			}
		});
		detail.findViewById(R.id.tv_all_order).performClick();
		AllOrderListActivity all = next(detail, AllOrderListActivity.class);
		final AllOrderListFragment f = all.fragment;
		View o = row(f.mListView, 0);
		assertEquals("王小明", text(o, R.id.tv_contact_name));
		// The row shows the 200 goods sale without freight, while the totals below include the 10
		// freight.
		assertEquals("  售价：200", text(o, R.id.tv_order_price));
		// 2 × 100 + 10 freight sold, 50 paid ahead
		assertEquals("210.00", text(f.mListView.getRootView(), R.id.tv_sale_maney));
		assertEquals("160.00", text(f.mListView.getRootView(), R.id.tv_no_shou_kuan));
	}

	@Test
	public void purchaseThenStockAndStatistics() throws Exception {
		OfficalBooksActivity hub = openLedger("13760000013");
		customerAndOrder(hub);
		// The tab2 click starts the purchase screen; the test builds it from that started intent
		// itself so it holds a controller it can recreate.
		hub.findViewById(R.id.ll_tab2).performClick();
		// the plan keeps its place tab when the screen is recreated (as on rotation)
		ActivityController<BuyManagerActivity> bc = Robolectric.buildActivity(BuyManagerActivity.class, nextIntent(hub, BuyManagerActivity.class)).setup();
		bc.recreate();
		final BuyManagerActivity buy = bc.get();
		// After recreation the plan's data row can appear later, so the test waits for it before
		// reading the count.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return buy.findViewById(R.id.ll_data) != null;
			}
		});
		// x2 is the quantity 2 of the order's single goods line.
		assertEquals("x2", text(buy, R.id.tv_count));
		buy.findViewById(R.id.ll_data).performClick();
		BuyPlanDetailsActivity plan = next(buy, BuyPlanDetailsActivity.class);
		BuyPlanDetailsFragment pf = (BuyPlanDetailsFragment) plan.getSupportFragmentManager().getFragments().get(0);
		// Marking the plan line bought opens a dialog for shop and unit price; confirming stores
		// the purchase and sets CGState "1" on the goods line.
		row(pf.mListView, 0).findViewById(R.id.tv_cai_gou).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_shop)).setText("乐天免税店");
		((EditText) d.findViewById(R.id.et_price)).setText("55");
		d.findViewById(R.id.tv_confirm).performClick();
		waitToast("采购记录添加成功");
		JSONObject line = server.store.where("xzb_detail", "UserID", MyApplication.mID).get(0);
		assertEquals("1", line.getString("CGState"));

		// The same list row now reads 已采购, and the stock screen lists the purchase under the
		// order's customer.
		assertEquals("已采购", text(row(pf.mListView, 0), R.id.tv_cai_gou));
		plan.findViewById(R.id.tv_ku_cun).performClick();
		StockDetailsActivity stock = next(plan, StockDetailsActivity.class);
		StockDetailsFragment sf = (StockDetailsFragment) stock.getSupportFragmentManager().getFragments().get(0);
		assertEquals("王小明", text(row(sf.mListView, 0), R.id.tv_name_2));

		hub.findViewById(R.id.ll_tab6).performClick();
		StatisticsCenterActivity center = next(hub, StatisticsCenterActivity.class);
		center.findViewById(R.id.tv_sale_statistics).performClick();
		final SalesStatisticsActivity sales = next(center, SalesStatisticsActivity.class);
		// Sales 210 is the 200 goods sale plus 10 freight; the 80 profit is consistent with 200
		// sale less 120 cost; the unpaid 160 is 210 less the 50 deposit.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "210.00".equals(text(sales, R.id.tv_sales_price));
			}
		});
		assertEquals("80.00", text(sales, R.id.tv_profits_price));
		assertEquals("1", text(sales, R.id.tv_order_count));
		assertEquals("160.00", text(sales, R.id.tv_un_payment));

		// Person and product statistics open from the same center; the per-customer total includes
		// freight (210) while the per-product total does not (200).
		center.findViewById(R.id.tv_custom_statistics).performClick();
		StatisticsPersonActivity person = next(center, StatisticsPersonActivity.class);
		View pr = row((ListView) person.findViewById(R.id.lv_stat_products), 0);
		assertEquals("王小明", text(pr, R.id.item_name));
		assertEquals("210.00", text(pr, R.id.item_count));
		center.findViewById(R.id.tv_product_statistics).performClick();
		StatisticsProductActivity product = next(center, StatisticsProductActivity.class);
		View gr = row((ListView) product.findViewById(R.id.lv_stat_products), 0);
		assertEquals("面霜", text(gr, R.id.item_name));
		assertEquals("200.00", text(gr, R.id.item_count));
	}

	@Test
	public void buyPlacesAddRenameDelete() throws Exception {
		OfficalBooksActivity hub = openLedger("13760000014");
		// The first row is asserted to be the added place, and a single delete later leaves zero,
		// so this user holds exactly one place throughout.
		hub.findViewById(R.id.ll_tab7).performClick();
		SelectPlaceActivity places = next(hub, SelectPlaceActivity.class);
		places.findViewById(R.id.iv_add).performClick();
		SelectPlaceDetailActivity add = next(places, SelectPlaceDetailActivity.class);
		((EditText) add.findViewById(R.id.et_city)).setText("首尔明洞");
		add.findViewById(R.id.btn_add).performClick();
		waitFinishing(add);
		back(places, add, 1);
		ListView lv = (ListView) places.findViewById(R.id.mListView);
		View r = row(lv, 0);
		assertEquals("首尔明洞", text(r, R.id.sort_title));
		// Tapping an existing row opens the same detail screen in edit mode; saving renames the
		// stored place rather than adding a second one.
		r.findViewById(R.id.ll_item).performClick();
		SelectPlaceDetailActivity edit = next(places, SelectPlaceDetailActivity.class);
		((EditText) edit.findViewById(R.id.et_city)).setText("首尔乐天");
		edit.findViewById(R.id.btn_add).performClick();
		waitFinishing(edit);
		assertEquals("首尔乐天", server.store.where("xzb_place", "UserID", MyApplication.mID).get(0).getString("Name"));
		back(places, edit, 1);
		row(lv, 0).findViewById(R.id.ll_item).performClick();
		edit = next(places, SelectPlaceDetailActivity.class);
		// The delete label on the edit screen removes the place, leaving the user with no places.
		edit.findViewById(R.id.tv_delete).performClick();
		waitFinishing(edit);
		assertEquals(0, server.store.where("xzb_place", "UserID", MyApplication.mID).size());
	}
}
