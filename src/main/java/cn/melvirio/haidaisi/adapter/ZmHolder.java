/*
 * ZmHolder.get returns the holder stored in a recycled row's tag or inflates layoutId into a new
 * row. getView then finds each child once and keeps it by id.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row holder kept in the convertView tag; caches child views by id.
 */
public class ZmHolder {

	private SparseArray<View> views;
	private View convertView;

	private ZmHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
		this.views = new SparseArray<View>();
		this.convertView = inflater.inflate(layoutId, parent, false);
		// Storing the holder as the tag is what lets the next get call reuse this row.
		this.convertView.setTag(this);
	}

	public static ZmHolder get(Context context, LayoutInflater inflater, View convertView, ViewGroup parent, int layoutId, int position) {
		// A row whose tag is not a ZmHolder is not reused, and a null inflater is created from
		// context.
		if (convertView == null || !(convertView.getTag() instanceof ZmHolder)) {
			if (inflater == null) {
				inflater = LayoutInflater.from(context);
			}
			return new ZmHolder(inflater, parent, layoutId);
		}
		return (ZmHolder) convertView.getTag();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// Later lookups of the same id come from the SparseArray instead of walking the view
			// tree.
			views.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView() {
		return convertView;
	}

	public ZmHolder setText(int viewId, String text) {
		TextView tv = getView(viewId);
		tv.setText(text);
		return this;
	}
}
