/*
 * Shows the Name of each category item, accepting a list of either ShotCategory or ShotCategory1.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.ShotCategory;
import cn.melvirio.haidaisi.bean.ShotCategory1;

import java.util.List;

/**
 * Name list for ShotCategory or ShotCategory1 items.
 */
public class SelectAdapter extends ZmAdapter<Object> {

	@SuppressWarnings("unchecked")
	public SelectAdapter(Context context, List<?> list) {
		super(context, (List<Object>) list, R.layout.item_select_cate);
	}

	@Override
	public void init(ZmHolder holder, Object item, int position) {
		// Any item that is not a ShotCategory is cast to ShotCategory1, so an item of a third type
		// throws ClassCastException.
		String name = item instanceof ShotCategory ? ((ShotCategory) item).Name : ((ShotCategory1) item).Name;
		holder.setText(R.id.tv_category_name, name);
	}
}
