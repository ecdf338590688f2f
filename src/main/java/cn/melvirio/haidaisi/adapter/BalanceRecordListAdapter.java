/*
 * Binds balance records to rows showing the time on two lines, the change type, the source
 * nickname and a signed amount. setList notifies the view right after replacing the list.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.BalanceRecordList;
import cn.melvirio.haidaisi.utils.AtyUtils;

import java.util.List;

public class BalanceRecordListAdapter extends ZmAdapter<BalanceRecordList> {

	public BalanceRecordListAdapter(Context context, List<BalanceRecordList> list) {
		super(context, list);
	}
	
	@Override
	public void setList(List<BalanceRecordList> list){
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder holder, BalanceRecordList t, int position) {
		TextView tv_record_time = holder.getView(R.id.tv_record_time);
		TextView tv_record_type = holder.getView(R.id.tv_record_type);
		TextView tv_record_name = holder.getView(R.id.tv_record_name);
		TextView tv_record_money = holder.getView(R.id.tv_record_money);
		try {
			// "date time" text is split at spaces and shown as the date above the time. If AddTime
			// has no space or is null, the exception is caught and the raw value is shown.
			String[] addTime = t.AddTime.split(" ");
			tv_record_time.setText(addTime[0] + "\n" + addTime[1]);
		} catch (Exception e) {
			tv_record_time.setText(t.AddTime);
		}
		tv_record_type.setText(t.ChangeTypeName);
		tv_record_name.setText(t.FromNickName);
		// A MethodType of 1 gets a "+" prefix and any other value gets "-", followed by
		// ChangeAmount formatted by AtyUtils.get2Point.
		tv_record_money.setText((t.MethodType==1?"+":"-")+AtyUtils.get2Point(t.ChangeAmount));
	}

	@Override
	public int setLayout() {
		return R.layout.item_balance_record_list;
	}
	
}
