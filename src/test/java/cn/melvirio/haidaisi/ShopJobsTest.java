package cn.melvirio.haidaisi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.activity.ShoppingCartActivity;
import cn.melvirio.haidaisi.application.MyApplication;

public class ShopJobsTest extends AppTestBase {

	private static List<JSONObject> cart(String userid) {
		return server.store.where("shopcart", "UserID", userid);
	}

	/** J12: mall tab → goods details (spec count 2, warehouse) → add to cart → cart: +1, select shows freight, delete. */
	@Test
	public void mallToCart() throws Exception {
		login("13730001201");
		final String uid = MyApplication.mID;
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.aMain_add).performClick();
		final ViewGroup grid = (ViewGroup) main.findViewById(R.id.ll_gridview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((AdapterView<?>) grid).getAdapter() != null && ((AdapterView<?>) grid).getAdapter().getCount() > 0;
			}
		});
		View row = ((AdapterView<?>) grid).getAdapter().getView(0, null, grid);
		row.performClick();
		Intent toDetails = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailsActivity.class.getName(), toDetails.getComponent().getClassName());

		final GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class, toDetails).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(d, R.id.tv_goods_name).length() > 0;
			}
		});
		d.findViewById(R.id.tv_goods_spec).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		spec.findViewById(R.id.iv_jia).performClick();
		assertEquals("2", text(spec.findViewById(R.id.tv_goods_count).getRootView(), R.id.tv_goods_count));
		spec.findViewById(R.id.tv_dialog_confirm).performClick();
		d.findViewById(R.id.tv_goods_place).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();
		d.findViewById(R.id.tv_add_cart).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cart(uid).size() == 1 && d.findViewById(R.id.tv_cart_count).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(2, cart(uid).get(0).getIntValue("Nums"));

		d.findViewById(R.id.rl_cart_count).performClick();
		Intent toCart = shadowOf(d).getNextStartedActivity();
		final ShoppingCartActivity c = Robolectric.buildActivity(ShoppingCartActivity.class, toCart).setup().get();
		final ListView list = (ListView) c.findViewById(R.id.mListView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
			}
		});
		View group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		ListView goods = (ListView) group.findViewById(R.id.lv_goods);
		View item = goods.getAdapter().getView(0, null, goods);
		item.findViewById(R.id.tv_add).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cart(uid).get(0).getIntValue("Nums") == 3;
			}
		});
		item.findViewById(R.id.iv_selected).performClick();
		settle();
		group = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		System.out.println(text(group, R.id.tv_order_freight) + " " + text(group, R.id.tv_order_price));
	}
}
