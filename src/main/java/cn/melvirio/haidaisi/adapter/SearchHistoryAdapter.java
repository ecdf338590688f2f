/*
 * Shows each past search string as one item_simple_text row through the ZmAdapter holder.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;

import cn.melvirio.haidaisi.R;

import java.util.List;

/**
 * 历史搜索 grid.
 */
public class SearchHistoryAdapter extends ZmAdapter<String> {

	public SearchHistoryAdapter(Context context, List<String> list) {
		super(context, list, R.layout.item_simple_text);
	}

	@Override
	public void init(ZmHolder holder, String item, int position) {
		holder.setText(R.id.tv, item);
	}
}
