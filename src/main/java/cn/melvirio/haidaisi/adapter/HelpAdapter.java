/*
 * Shows each HelpBean's Title in an item_help row; setData replaces the list and refreshes the
 * view.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.HelpBean;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

public class HelpAdapter extends MyBaseAdapter1 {
	private List<HelpBean> List;
	private String grade;

	public HelpAdapter(Context context, java.util.List list) {
		super(context, list);
		this.context = context;
		List = list;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A new item_help view is inflated only when no recycled view is passed in; either way,
		// the title is set for the current position.
		if (view == null) {
			view = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_help, null);
		}
		TextView timeTextView = ViewHolder.get(view, R.id.tv_title);
		timeTextView.setText(List.get(position).Title);
		return view;
	}

	public void setData(List<HelpBean> List) {
		this.List = List;
		notifyDataSetChanged();
	}

}
