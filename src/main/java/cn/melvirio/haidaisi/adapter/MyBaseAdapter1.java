package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base for list adapters that keep their own typed copy of the list; subclasses only write getView.
 */
public abstract class MyBaseAdapter1 extends BaseAdapter {

	protected Context context;
	protected List list;

	public MyBaseAdapter1(Context context) {
		this.context = context;
	}

	public MyBaseAdapter1(Context context, List list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
