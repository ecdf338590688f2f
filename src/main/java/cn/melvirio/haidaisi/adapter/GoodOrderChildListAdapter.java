/*
 * Lists the goods of one order through ZmAdapter. init writes each GoodOrderChildren's name and
 * count into the item_order_goods_list layout that setLayout returns.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.GoodOrderChildren;

import java.util.List;

public class GoodOrderChildListAdapter extends ZmAdapter<GoodOrderChildren> {
	public GoodOrderChildListAdapter(Context context, List<GoodOrderChildren> list) {
		super(context, list);
	}

	@Override
	public void setList(List<GoodOrderChildren> list) {
		super.setList(list);
		// Redraws after the superclass stores the new list, so callers need no separate refresh.
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, GoodOrderChildren bean, int position) {
		zmHolder.setText(R.id.tv_goods_name,bean.GoodsName);
		// The count is shown with an "x" prefix, so a count of 3 reads "x3".
		zmHolder.setText(R.id.tv_goods_count,"x"+bean.GoodsCount);
	}

	@Override
	public int setLayout() {
		return R.layout.item_order_goods_list;
	}
}
