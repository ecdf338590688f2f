// Replacement for the BaseRecyclerViewAdapterHelper library: the row holder with view lookup and child-click ids.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

	private final SparseArray<View> views = new SparseArray<View>();
	BaseQuickAdapter adapter;

	public BaseViewHolder(View view) {
		super(view);
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = itemView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public BaseViewHolder setText(int viewId, CharSequence value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseViewHolder setGone(int viewId, boolean visible) {
		View view = getView(viewId);
		view.setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/** Taps on these child views go to the adapter's OnItemChildClickListener. */
	public BaseViewHolder addOnClickListener(int... viewIds) {
		for (int viewId : viewIds) {
			View view = getView(viewId);
			if (view == null) {
				continue;
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = getAdapterPosition();
					if (adapter != null && position != RecyclerView.NO_POSITION
							&& adapter.getOnItemChildClickListener() != null) {
						adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
					}
				}
			});
		}
		return this;
	}
}
