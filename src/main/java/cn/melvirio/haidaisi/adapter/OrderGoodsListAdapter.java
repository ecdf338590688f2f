/*
 * Fills the goods rows nested inside each order of OrderListAdapter with a goods name and an
 * "x"-prefixed count. It has no click handling of its own; taps are handled by the ListView that
 * holds it.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.OrderGoodsList;

import java.util.List;

public class OrderGoodsListAdapter extends ZmAdapter<OrderGoodsList> {

	public OrderGoodsListAdapter(Context mContext, List<OrderGoodsList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<OrderGoodsList> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_order_goods_list;
	}

	@Override
	public void init(ZmHolder holder, OrderGoodsList list, int position) {
		holder.setText(R.id.tv_goods_name, list.GoodsName);
		holder.setText(R.id.tv_goods_count, "x" + list.GoodsCount);
	}

}
