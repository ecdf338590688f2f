/*
 * Binds each SysMessage's Title and AddTime into item_sysmessages, and replaces the list through
 * setData.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.View;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.SysMessage;

import java.util.List;

/**
 * 系统消息: title and time; system messages can't be deleted.
 */
public class SysMessageAdapter extends ZmAdapter<SysMessage> {

	public SysMessageAdapter(Context context, List<SysMessage> list) {
		super(context, list, R.layout.item_sysmessages);
	}

	public void setData(List<SysMessage> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder holder, SysMessage item, int position) {
		holder.setText(R.id.tv_title, item.Title);
		holder.setText(R.id.tv_time, item.AddTime);
		// The delete view is hidden on every bind, so no recycled row can show it.
		holder.getView(R.id.tv_delete).setVisibility(View.GONE);
	}
}
