package cn.melvirio.haidaisi.adapter;

import android.content.Context;

import cn.melvirio.haidaisi.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 商品参数: one text row per ParamDesc line (also the 热门搜索 keywords).
 */
public class GoodsIitemAadapter extends ZmAdapter<String> {

	public GoodsIitemAadapter(Context context, String[] paramDesc) {
		super(context, paramDesc == null ? new ArrayList<String>() : Arrays.asList(paramDesc), R.layout.item_simple_text);
	}

	@Override
	public void init(ZmHolder holder, String item, int position) {
		holder.setText(R.id.tv, item);
	}
}
