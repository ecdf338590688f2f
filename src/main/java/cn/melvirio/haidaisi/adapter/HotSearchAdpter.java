package cn.melvirio.haidaisi.adapter;

import android.content.Context;

import cn.melvirio.haidaisi.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 热门搜索 keyword grid.
 */
public class HotSearchAdpter extends ZmAdapter<String> {

	public HotSearchAdpter(Context context, String[] keyWords) {
		super(context, keyWords == null ? new ArrayList<String>() : Arrays.asList(keyWords), R.layout.item_simple_text);
	}

	@Override
	public void init(ZmHolder holder, String item, int position) {
		holder.setText(R.id.tv, item);
	}
}
