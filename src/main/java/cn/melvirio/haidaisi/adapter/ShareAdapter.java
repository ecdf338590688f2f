/*
 * Binds ShareBean items into rows of a ZmAdapter list and passes row taps to an
 * OnCallbackListener. The base class asks setLayout for the row layout and calls init to fill each
 * row. setList hands the new list to the base class and then refreshes the view.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.ShareBean;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;

import java.util.List;

public class ShareAdapter extends ZmAdapter<ShareBean> {

	/**
	 * May be null; taps are then ignored.
	 */
	private OnCallbackListener listener;

	public ShareAdapter(Context context, List<ShareBean> list, int layoutId,
			OnCallbackListener listener) {
		super(context, list);
		this.listener = listener;
	}

	public ShareAdapter(Context context, List<ShareBean> list,
			OnCallbackListener listener) {
		super(context, list);
		this.listener = listener;
	}

	@Override
	public void init(ZmHolder holder, final ShareBean item, final int position) {
		ImageView iv_logo = (ImageView) holder.getView(R.id.iv_menu_logo);
		TextView tv_name = (TextView) holder.getView(R.id.tv_menu_name);
		TextView tv_count = (TextView) holder.getView(R.id.tv_menu_count);

		// An imageResId of 0 means no icon was set, so the default drawable is shown.
		iv_logo.setImageResource(item.imageResId == 0 ? R.drawable.default_img
				: item.imageResId);
		tv_name.setText(item.name);

		// 点击事件
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCallback(position, item);
				}
			}
		});
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	public int setLayout() {
		// Only layoutId 0 maps to a layout; any other value returns 0.
		switch (layoutId) {
		case 0:
			return R.layout.item_sharegoods;

		}
		return 0;
	}

	@Override
	public void setList(List<ShareBean> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

}
