/*
 * Binds the CollectCangAdapter row, then fills price, original price and spec from the same list
 * given to the parent.
 */
package cn.melvirio.haidaisi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CollectBean;

import java.util.List;

/**
 * 商品收藏: the 代购 favourites row with prices in JPY.
 */
public class CollectGoodsAdapter extends CollectCangAdapter {
	private List<CollectBean> list;

	public CollectGoodsAdapter(Activity context, List<CollectBean> list, int right) {
		super(context, list, right);
		// The same list object goes to the parent, so a position refers to the same item in both.
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		CollectBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_goods_price)).setText("JPY" + bean.Price);
		((TextView) convertView.findViewById(R.id.tv_goods_old_price)).setText(bean.OriginalPrice == null ? "" : "JPY" + bean.OriginalPrice);
		((TextView) convertView.findViewById(R.id.tv_goods_Spec)).setText("规格:" + (bean.Spec == null ? "" : bean.Spec));
		return convertView;
	}

	public interface OnMenuItemClickListener extends OnMenuItemClickListener4 {
	}
}
