// Replacement for the MarqueeView library: builds one item view per data entry from a layout.
package com.xj.marqueeview.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> {

	protected Context mContext;
	protected int mLayoutId;
	protected List<T> mDatas;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		mContext = context;
		mLayoutId = layoutId;
		mDatas = datas == null ? new ArrayList<T>() : datas;
	}

	protected abstract void convert(ViewHolder viewHolder, T item, int position);

	public int getItemCount() {
		return mDatas.size();
	}

	public View getView(ViewGroup parent, int position) {
		View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		convert(new ViewHolder(view), mDatas.get(position), position);
		return view;
	}
}
