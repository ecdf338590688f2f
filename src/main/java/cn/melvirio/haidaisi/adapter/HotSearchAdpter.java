package cn.melvirio.haidaisi.adapter;

import android.content.Context;

/**
 * 热门搜索 keyword grid: the same text rows as GoodsIitemAadapter.
 */
public class HotSearchAdpter extends GoodsIitemAadapter {

	public HotSearchAdpter(Context context, String[] keyWords) {
		super(context, keyWords);
	}
}
