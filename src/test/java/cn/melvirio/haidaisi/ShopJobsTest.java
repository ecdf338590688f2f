/*
 * Drives the shop's buying flows end to end under Robolectric, with each screen backed by the test
 * server's store. Each test clicks real views and takes the next started intent from the
 * activity's shadow. It then builds the target activity from that intent and waits on conditions
 * that read both screen text and the store's rows, so the UI and the server state are checked
 * together. One test sets the static PayTask.testPaid flag and resets it in a finally block, so
 * the other tests see an unpaid result.
 */
package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;

import cn.melvirio.haidaisi.activity.AddAddressActivity;
import cn.melvirio.haidaisi.activity.AddOrderActivity;
import cn.melvirio.haidaisi.activity.AddOrderSuccessActivity;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.UserOrderDetailsActivity;
import cn.melvirio.haidaisi.activity.ShoppingCartActivity;
import cn.melvirio.haidaisi.application.MyApplication;
import cn.melvirio.haidaisi.fragment.ShoppingCartFragment;

public class ShopJobsTest extends AppTestBase {

	/**
	 * Reads the "shopcart" rows whose UserID matches straight from the store, so assertions see
	 * what the server holds rather than what the cart screen shows.
	 */
	private static List<JSONObject> cart(String userid) {
		return server.store.where("shopcart", "UserID", userid);
	}

	/**
	 * Assumes the fragment in fl_fragment is a ShoppingCartFragment and reads its mListView field
	 * directly; the cast fails if another fragment sits there.
	 */
	private static ListView cartList(ShoppingCartActivity c) {
		return ((ShoppingCartFragment) c.getSupportFragmentManager().findFragmentById(R.id.fl_fragment)).mListView;
	}

	/** Mall tab → goods details (spec count 2, warehouse) → add to cart → cart: +1, select shows freight, delete. */
	@Test
	public void mallToCart() throws Exception {
		login("13730001201");
		// Read after login, so it holds the logged-in user's id that the cart rows are filed
		// under.
		final String uid = MyApplication.mID;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.aMain_add).performClick();
		// The mall grid fills only after its data arrives, so the test waits for at least one
		// adapter row before using it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.ll_gridview);
				return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
			}
		});
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.ll_gridview);
		// getView with a null convertView builds a fresh row from the adapter instead of the
		// on-screen child; clicking it works because the adapter sets the row's listener when it
		// builds it.
		View row = grid.getAdapter().getView(0, null, grid);
		row.performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so a second call
		// would return the following start or null.
		Intent toDetails = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), toDetails.getComponent().getClassName());

		final GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class, toDetails).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.tv_goods_name).length() > 0;
			}
		});
		// The spec dialog starts from its own count; one tap on iv_jia must show 2, and that count
		// later becomes the cart row's Nums.
		d.findViewById(R.id.tv_goods_spec).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		spec.findViewById(R.id.iv_jia).performClick();
		// The count view is looked up from the dialog's root view, because text() takes a view to
		// search from.
		assertEquals("2", text(spec.findViewById(R.id.tv_goods_count).getRootView(), R.id.tv_goods_count));
		spec.findViewById(R.id.tv_dialog_confirm).performClick();
		// The warehouse dialog is confirmed with whatever it preselects; no warehouse is picked by
		// hand.
		d.findViewById(R.id.tv_goods_place).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		d.findViewById(R.id.tv_add_cart).performClick();
		// Waits for both the stored row and the cart badge, since the badge is shown only after
		// the add request returns.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cart(uid).size() == 1 && d.findViewById(R.id.tv_cart_count).getVisibility() == View.VISIBLE;
			}
		});
		// Nums equals the 2 chosen in the spec dialog, not the default of one tap on add to cart.
		assertEquals(2, cart(uid).get(0).getIntValue("Nums"));

		d.findViewById(R.id.rl_cart_count).performClick();
		Intent toCart = shadowOf(d).getNextStartedActivity();
		final ShoppingCartActivity c = Robolectric.buildActivity(ShoppingCartActivity.class, toCart).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = cartList(c);
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
			}
		});
		ListView list = cartList(c);
		// Index getHeaderViewsCount() skips the list headers, so this is the first warehouse
		// group; its goods sit in a nested lv_goods list.
		View group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		ListView goods = (ListView) group.findViewById(R.id.lv_goods);
		View item = goods.getAdapter().getView(0, null, goods);
		// tv_add raises the stored count from 2 to 3 through the server, which the next condition
		// reads back.
		item.findViewById(R.id.tv_add).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cart(uid).get(0).getIntValue("Nums") == 3;
			}
		});
		item.findViewById(R.id.iv_selected).performClick();
		final ListView cl = list;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The group view is rebuilt on each poll because getView returns a new view each
				// time, so an old one would never show the new total.
				View g = cl.getAdapter().getView(cl.getHeaderViewsCount(), null, cl);
				return text(g, R.id.tv_order_price).equals("合计：¥ 3875.00");
			}
		});
		// Rebuilt again for the same reason before the freight line is read.
		group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("总重：1050.00g，运费：¥ 35.00", text(group, R.id.tv_order_freight));

		// The right title option puts the cart into edit mode, which exposes tv_delete; deleting
		// then asks for confirmation in a hint dialog.
		c.findViewById(R.id.title_right_textopt).performClick();
		((View) c.findViewById(R.id.tv_delete)).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Succeeds only when the store is empty and the success toast has appeared.
				return cart(uid).isEmpty() && "删除成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Share: details → share → pictures → WeChat: the ticked pictures are downloaded, then shared one per return to the screen (stand-in: no client, nothing shown), closing after the last. */
	@Test
	public void sharePicturesDownloaded() throws Exception {
		// The controller is kept so the test can later pause and resume the screen to mimic
		// returning to it.
		ActivityController<GoodsDetailsActivity> dc = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("isGrab", false).putExtra("goodsId", "101")).setup();
		final GoodsDetailsActivity d = dc.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.tv_goods_name).length() > 0;
			}
		});
		// Share dialog, second option, then the popup window shown by the application, whose
		// content holds the ll_shared_weixin entry.
		d.findViewById(R.id.tv_goods_share).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.tv_goods_share_2).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.ll_shared_weixin).performClick();
		final Dialog pics = ShadowDialog.getLatestDialog();
		// Confirming with nothing ticked must only show a toast and leave the picture dialog open.
		pics.findViewById(R.id.tv_dialog_confirm).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		GridView grid = (GridView) pics.findViewById(R.id.gv_pics);
		// The goods has two pictures; ticking both makes the tv_index counter read 2.
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_select).performClick();
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_select).performClick();
		assertEquals("2", text(pics.findViewById(R.id.tv_index).getRootView(), R.id.tv_index));
		// Confirming now starts the downloads, and the dialog closes once they finish.
		pics.findViewById(R.id.tv_dialog_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !pics.isShowing();
			}
		});
		// Saved under DCIM/Camera and named by goods id: the first picture as 101.jpg, the second
		// as 101_2.jpg; a non-null decode proves each is a readable image.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		assertNotNull(BitmapFactory.decodeFile(new File(dir, "101.jpg").getPath()));
		assertNotNull(BitmapFactory.decodeFile(new File(dir, "101_2.jpg").getPath()));
		// Each pause/resume pair counts as one return to the screen. With two pictures, the share
		// dialog survives the first return and closes after the second; settle runs the work
		// posted by resume.
		assertTrue(share.isShowing());
		dc.pause().resume();
		settle();
		assertTrue(share.isShowing());
		dc.pause().resume();
		settle();
		assertFalse(share.isShowing());
	}

	/** Buy now → confirm order without an address → add one → pay by Alipay (stand-in: unpaid) → order details shows unpaid. */
	@Test
	public void buyNowUnpaid() throws Exception {
		// The uid is captured after login and later compared with the order's UserID.
		login("13730001301");
		String uid = MyApplication.mID;
		final AddOrderActivity o = buyNow("102");
		// Paying with no address saved must only toast and start nothing.
		o.findViewById(R.id.tv_pay_order).performClick();
		assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
		o.findViewById(R.id.ll_add_address_to).performClick();
		Intent toAdd = shadowOf(o).getNextStartedActivity();
		final AddAddressActivity a = Robolectric.buildActivity(AddAddressActivity.class, toAdd).setup().get();
		((EditText) a.findViewById(R.id.et_user_name)).setText("张三");
		((EditText) a.findViewById(R.id.et_user_phone)).setText("13730001301");
		((EditText) a.findViewById(R.id.et_user_address)).setText("人民路1号");
		// The city picker is opened, settled, and confirmed with its default choice.
		a.findViewById(R.id.tv_user_city).performClick();
		settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		a.findViewById(R.id.title_right_textopt).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// Robolectric does not hand results back by itself, so the address screen's result code
		// and intent are delivered to the order screen against the toAdd request.
		shadowOf(o).receiveResult(toAdd, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(o, R.id.tv_user_name_to).equals("张三");
			}
		});
		o.findViewById(R.id.tv_pay_order).performClick();
		// Confirms the pay dialog with its default method; the payment result here is unpaid.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return o.isFinishing();
			}
		});
		// On an unpaid result the order screen toasts failure, finishes, and opens the order
		// details.
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		Intent toDetails = shadowOf(o).getNextStartedActivity();
		assertEquals(UserOrderDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
		final UserOrderDetailsActivity d = Robolectric.buildActivity(UserOrderDetailsActivity.class, toDetails).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.tv_order_state).length() > 0;
			}
		});
		assertEquals("待付款", text(d, R.id.tv_order_state));
		assertEquals("立即支付", text(d, R.id.tv_btn_right));
		// The order is found by the order_id extra. OrderStatus 1 is what the details screen shows
		// as 待付款 with the 立即支付 button.
		JSONObject order = server.store.find("shoporder", "ID", toDetails.getStringExtra("order_id"));
		assertEquals(uid, order.getString("UserID"));
		assertEquals(1, order.getIntValue("OrderStatus"));
	}

	/** Paid: the stand-in set to paid shows the success page, yet the app itself never marks the order paid (only the payment notify does). */
	@Test
	public void paidOnlyThroughNotify() throws Exception {
		login("13730001302");
		// Adds a default address (isdefault 1) straight through the server, so the order screen
		// loads it without any UI steps.
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", MyApplication.mID);
		p.put("id", "0");
		p.put("group", "1");
		p.put("name", "李四");
		p.put("phone", "13730001302");
		p.put("province", "北京市");
		p.put("city", "北京市");
		p.put("district", "东城区");
		p.put("details", "长安街2号");
		p.put("isdefault", "1");
		server.call("myaddress_add", p);
		final AddOrderActivity o = buyNow("101");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(o, R.id.tv_user_name_to).equals("李四");
			}
		});
		o.findViewById(R.id.tv_pay_order).performClick();
		// Makes the payment report success; reset in finally so a failed wait cannot leave later
		// tests paying successfully.
		PayTask.testPaid = true;
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return o.isFinishing();
				}
			});
		} finally {
			PayTask.testPaid = false;
		}
		// The success page opens, yet the stored status stays 1 because only the payment notify
		// may change it.
		Intent toSuccess = shadowOf(o).getNextStartedActivity();
		assertEquals(AddOrderSuccessActivity.class.getName(), toSuccess.getComponent().getClassName());
		JSONObject order = server.store.find("shoporder", "ID", toSuccess.getStringExtra("order_id"));
		assertEquals(1, order.getIntValue("OrderStatus"));
	}

	/** From the cart: several goods over the warehouse limit are refused; the rest go to checkout, WeChat stand-in unpaid, cart emptied of them. */
	@Test
	public void cartCheckoutOverLimit() throws Exception {
		login("13730001303");
		final String uid = MyApplication.mID;
		Map<String, String> p = new HashMap<String, String>();
		p.put("userid", uid);
		p.put("id", "0");
		p.put("group", "1");
		p.put("name", "孙八");
		p.put("phone", "13730001303");
		p.put("province", "上海市");
		p.put("city", "上海市");
		p.put("district", "黄浦区");
		p.put("details", "南京路5号");
		p.put("isdefault", "1");
		server.call("myaddress_add", p);
		// The same map is reused for cart rows; the second call changes only goods and spec, so
		// both rows use warehouse 1 and a count of 2.
		p.clear();
		p.put("userid", uid);
		p.put("warehouseid", "1");
		p.put("goodsid", "103");
		p.put("goodsspectypeid", "1031");
		p.put("nums", "2");
		server.call("shopcart_add", p);
		p.put("goodsid", "104");
		p.put("goodsspectypeid", "1041");
		server.call("shopcart_add", p);

		final ShoppingCartActivity c = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = cartList(c);
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
			}
		});
		ListView list = cartList(c);
		View group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Ticking the group selects all its goods, and checking them out together is refused with
		// the limit toast.
		group.findViewById(R.id.iv_select).performClick();
		group.findViewById(R.id.tv_add_order).performClick();
		assertEquals("多件商品结算，不能超过2000.00元！", ShadowToast.getTextOfLatestToast());
		ListView goods = (ListView) group.findViewById(R.id.lv_goods);
		// One tap leaves a single goods selected. After checkout the cart keeps only 104, so 103
		// is the one ordered.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.iv_selected).performClick();
		group.findViewById(R.id.tv_add_order).performClick();
		Intent toOrder = shadowOf(c).getNextStartedActivity();
		// The Type extra tells the order screen the goods come from the cart.
		assertEquals("cart", toOrder.getStringExtra("Type"));
		final AddOrderActivity o = Robolectric.buildActivity(AddOrderActivity.class, toOrder).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(o, R.id.tv_user_name_to).equals("孙八") && text(o, R.id.tv_pay_price).length() > 0;
			}
		});
		o.findViewById(R.id.tv_pay_order).performClick();
		Dialog pay = ShadowDialog.getLatestDialog();
		// Picks the btn_pay_wx method before confirming; the result is again unpaid.
		pay.findViewById(R.id.btn_pay_wx).performClick();
		pay.findViewById(R.id.tv_dialog_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return o.isFinishing();
			}
		});
		Intent toDetails = shadowOf(o).getNextStartedActivity();
		assertEquals(UserOrderDetailsActivity.class.getName(), toDetails.getComponent().getClassName());
		JSONObject order = server.store.find("shoporder", "ID", toDetails.getStringExtra("order_id"));
		assertEquals(1, order.getIntValue("OrderStatus"));
		// The order holds one goods, and only that goods left the cart.
		assertEquals(1, order.getJSONArray("GoodsList").size());
		assertEquals(1, cart(uid).size());
		assertEquals("104", cart(uid).get(0).getString("GoodsID"));

		// goods picked in two warehouses: a group's checkout takes its own goods only
		p.put("warehouseid", "2");
		p.put("goodsid", "101");
		p.put("goodsspectypeid", "1011");
		p.put("nums", "1");
		server.call("shopcart_add", p);
		final ShoppingCartActivity c2 = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView list = cartList(c2);
				// Waits for exactly two groups, one per warehouse.
				return list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2;
			}
		});
		list = cartList(c2);
		group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// Ticks the second group first, then checks out the first. The Data extra must equal the
		// first stored cart row's ID alone, so the other group's ticked row is not sent.
		list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.iv_select).performClick();
		group.findViewById(R.id.iv_select).performClick();
		group.findViewById(R.id.tv_add_order).performClick();
		assertEquals(cart(uid).get(0).getString("ID"), shadowOf(c2).getNextStartedActivity().getStringExtra("Data"));
	}

	/** Opens goods details as the mall does, takes the preselected spec and warehouse and buys now. */
	private static AddOrderActivity buyNow(String goodsId) throws Exception {
		// Opens details with the same extras the mall passes: isGrab false and the goods id.
		final GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("isGrab", false).putExtra("goodsId", goodsId)).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.tv_goods_name).length() > 0;
			}
		});
		// Buy now relies on the spec and warehouse the details screen preselects.
		d.findViewById(R.id.tv_add_order).performClick();
		Intent toOrder = shadowOf(d).getNextStartedActivity();
		final AddOrderActivity o = Robolectric.buildActivity(AddOrderActivity.class, toOrder).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The order is returned only once its price has loaded, so callers can pay at
				// once.
				return text(o, R.id.tv_pay_price).length() > 0;
			}
		});
		return o;
	}
}
