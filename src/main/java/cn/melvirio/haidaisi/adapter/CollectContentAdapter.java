/*
 * Reuses the CollectCangAdapter row and hides its price, original price and spec views.
 */
package cn.melvirio.haidaisi.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CollectBean;

import java.util.List;

/**
 * 资讯收藏: the favourites row with cover and title only.
 */
public class CollectContentAdapter extends CollectCangAdapter {

	public CollectContentAdapter(Activity context, List<CollectBean> list, int right) {
		super(context, list, right);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Hiding after super.getView lets the parent's binding run first, and these three views
		// end up gone whatever it set.
		convertView.findViewById(R.id.tv_goods_price).setVisibility(View.GONE);
		convertView.findViewById(R.id.tv_goods_old_price).setVisibility(View.GONE);
		convertView.findViewById(R.id.tv_goods_Spec).setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Adds no methods; it is OnMenuItemClickListener4 under this adapter's name.
	 */
	public interface OnMenuItemClickListener2 extends OnMenuItemClickListener4 {
	}
}
