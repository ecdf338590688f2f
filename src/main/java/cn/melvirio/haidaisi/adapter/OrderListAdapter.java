/*
 * Binds orders to item_order_list rows. Each row shows the customer, cost, sale and profit totals,
 * the order's goods in a nested list, its number, a shortened time and three state buttons driven
 * by CGState, SKState and FHState. Tapping a state button calls editOrderState, which posts the
 * wanted value to the order update endpoint. Only on a response with code 200 does it flip the
 * local field and refresh the list. Tapping the row or any nested goods opens OrderDetailsActivity
 * for the order ID. When type is 1, an updated order whose isSelectedAdd() is true is also dropped
 * from the list.
 */
package cn.melvirio.haidaisi.adapter;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.OrderDetailsActivity;
import cn.melvirio.haidaisi.bean.Bean;
import cn.melvirio.haidaisi.bean.OrderGoodsList;
import cn.melvirio.haidaisi.bean.OrderList;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.net.ZmStringRequest;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

public class OrderListAdapter extends ZmAdapter<OrderList> {

	private int type;

	public OrderListAdapter(Context mContext, List<OrderList> itemList, int type) {
		super(mContext, itemList);
		this.type = type;
	}

	@Override
	public void setList(List<OrderList> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_order_list;
	}

	@Override
	public void init(ZmHolder holder, final OrderList t, final int position) {
		View line_top = holder.getView(R.id.line_top);
		TextView tv_contact_name = holder.getView(R.id.tv_contact_name);
		TextView tv_order_price = holder.getView(R.id.tv_order_price);
		ListView gv_goods = holder.getView(R.id.gv_goods);
		// The nested list starts hidden and is shown only for orders with goods, so a recycled row
		// never shows the previous order's goods.
		gv_goods.setVisibility(View.GONE);
		TextView tv_order_num = holder.getView(R.id.tv_order_num);
		TextView tv_order_time = holder.getView(R.id.tv_order_time);
		TextView tv_cai_gou = holder.getView(R.id.tv_cai_gou);
		TextView tv_shou_kuan = holder.getView(R.id.tv_shou_kuan);
		TextView tv_fa_huo = holder.getView(R.id.tv_fa_huo);
		holder.getView(R.id.line_bottom);
		// Only the first row draws the top divider.
		line_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

		tv_contact_name.setText(t.CustomerName);
		// Cleared first so that an order without goods shows no totals left over from a recycled
		// row.
		tv_order_price.setText("");
		if (t.GoodsList != null && t.GoodsList.size() > 0) {
			// Totals sum count times unit price. Goods with Price2 3.0, Price 5.0 and count 2 add
			// 6 to cost and 10 to price, leaving a profit of 4.
			double cost = 0, price = 0;
			for (int i = 0; i < t.GoodsList.size(); i++) {
				OrderGoodsList goods = t.GoodsList.get(i);
				cost += goods.Price2 * goods.GoodsCount;
				price += goods.Price * goods.GoodsCount;
			}
			tv_order_price.setText("成本：" + MyUtils.get2Point(cost) + "\n售价：" + MyUtils.get2Point(price) + "\n获利："
					+ MyUtils.get2Point(price - cost));
			gv_goods.setAdapter(new OrderGoodsListAdapter(mContext, t.GoodsList));
			gv_goods.setVisibility(View.VISIBLE);
		}
		tv_order_num.setText("订单号：" + t.BillNumber);
		tv_order_time.setText(formatData(t.AddTime));
		// Each state counts as done only when its field equals "1" and then gets the ff4111 shape.
		// Any other value, null included, shows the not-done text with the cccccc shape.
		tv_cai_gou.setText(TextUtils.equals(t.CGState, "1") ? "已采购" : "未采购");
		tv_cai_gou
				.setBackgroundResource(TextUtils.equals(t.CGState, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
		tv_shou_kuan.setText(TextUtils.equals(t.SKState, "1") ? "已收款" : "未收款");
		tv_shou_kuan
				.setBackgroundResource(TextUtils.equals(t.SKState, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
		tv_fa_huo.setText(TextUtils.equals(t.FHState, "1") ? "已发货" : "未发货");
		tv_fa_huo
				.setBackgroundResource(TextUtils.equals(t.FHState, "1") ? R.drawable.shape_solid_ff4111_2dp : R.drawable.shape_solid_cccccc_2dp);
		tv_cai_gou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The purchase state can only be set here, never cleared: once it is "1", a tap
				// just shows a toast, so the value sent below is always true.
				if (TextUtils.equals(t.CGState, "1")) {
					AtyUtils.showShort(mContext, "已完成采购", false);
				} else {
					editOrderState(v, 1, t, position, !TextUtils.equals(t.CGState, "1"));
				}
			}
		});
		tv_shou_kuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Receipt and shipping toggle both ways, requesting the opposite of the current
				// value.
				editOrderState(v, 3, t, position, !TextUtils.equals(t.SKState, "1"));
			}
		});
		tv_fa_huo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editOrderState(v, 2, t, position, !TextUtils.equals(t.FHState, "1"));
			}
		});
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("id", t.ID));
			}
		});
		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mContext.startActivity(new Intent(mContext, OrderDetailsActivity.class).putExtra("id", t.ID));
			}
		});
	}

	/**
	 * Reformats a "yyyy-MM-dd HH:mm:ss" timestamp to its "MM-dd" month and day. If parsing throws,
	 * the input string is returned unchanged.
	 */
	private String formatData(String data) {
		try {
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd");
			data = sdf2.format(sdf1.parse(data));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * index is sent as "type": 1 for CGState, 2 for FHState, 3 for SKState. value is the state
	 * wanted, sent as "1" or "0".
	 */
	private void editOrderState(final View view, final int index, final OrderList t, final int position, final boolean value) {
		// The button stays disabled until a response or error arrives, which blocks repeated taps
		// while the request is pending.
		view.setEnabled(false);
		Map<String, String> maps = API.getTokenMap(t.ID);
		maps.put("id", t.ID);
		maps.put("v", value ? "1" : "0");
		maps.put("type", index + "");
		ZmNetUtils.request(new ZmStringRequest(API.xzb_order_updatestate, maps, new Response.Listener<String>() {

			@Override
			public void onResponse(String json) {
				AtyUtils.i("编辑订单状态", json);
				Bean bean = JSON.parseObject(json, Bean.class);
				// Only code 200 changes local state; any other code leaves the row as it was and
				// just re-enables the button below.
				if (bean.code == 200) {
					switch (index) {
					// Each case flips the matching field. Because value was the opposite of that
					// field at tap time, the flip makes the field equal to value.
					case 1:
						if (TextUtils.equals(t.CGState, "1")) {
							t.CGState = "0";
						} else {
							t.CGState = "1";
						}
						break;
					case 2:
						if (TextUtils.equals(t.FHState, "1")) {
							t.FHState = "0";
						} else {
							t.FHState = "1";
						}
						break;
					case 3:
						if (TextUtils.equals(t.SKState, "1")) {
							t.SKState = "0";
						} else {
							t.SKState = "1";
						}
						break;
					default:
						break;
					}
					if (type == 1 && t.isSelectedAdd()) {// 已选中的时候直接从列表中删除
						// Removed by identity, since the list may have changed after the row was
						// bound.
						itemList.remove(t);
					}
					// Rebinds all rows so the changed label and background, or the removed order,
					// appear.
					notifyDataSetChanged();
				}
				view.setEnabled(true);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i("编辑订单状态", error.toString());
				// On a network error nothing changes locally; only the button is re-enabled.
				view.setEnabled(true);
			}
		}));
	}
}
