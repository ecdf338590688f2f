/*
 * Shows one item_simple_text row per HistoryBean.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.HistoryBean;

import java.util.List;

/**
 * 运单查询历史: courier name and waybill number.
 */
public class SearchHistoryAdapter1 extends ZmAdapter<HistoryBean> {

	public SearchHistoryAdapter1(Context context, List<HistoryBean> list) {
		super(context, list, R.layout.item_simple_text);
	}

	@Override
	public void init(ZmHolder holder, HistoryBean item, int position) {
		// Name and number are joined by two spaces: name "A" and number "123" show as "A  123".
		holder.setText(R.id.tv, item.name + "  " + item.number);
	}
}
