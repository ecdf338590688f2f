/*
 * Shows a freight fee table from FrgithFeeBean items. Each item_freight_fee row holds the weight
 * with a "kg" suffix and four price columns passed through unchanged. setData replaces the list
 * this class reads and refreshes the view.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.FrgithFeeBean;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

public class FeighttFeeAdapter extends MyBaseAdapter1 {
	private  List<FrgithFeeBean> List;
	public FeighttFeeAdapter(Context context, List data) {
		super(context, data);
		this.context = context;
		this.List = data;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) { // 如果没有之前未显示过的条目，则从填充模板绑定数据;否则直接复用原有条目更改数据即可。
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_freight_fee, null);
		}
		TextView tv_text1 = ViewHolder.get(convertView, R.id.tv_text1);
		TextView tv_text2 = ViewHolder.get(convertView, R.id.tv_text2);
		TextView tv_text3 = ViewHolder.get(convertView, R.id.tv_text3);
		TextView tv_text4 = ViewHolder.get(convertView, R.id.tv_text4);
		TextView tv_text5 = ViewHolder.get(convertView, R.id.tv_text5);
		// The weight is joined to the suffix by string concatenation, so a Weight of 2 shows as
		// "2kg".
		tv_text1  .setText(List.get(position).Weight+"kg");
		// The four prices go to setText as they are, with no unit or formatting added.
		tv_text2  .setText(List.get(position).Price1);
		tv_text3  .setText(List.get(position).Price2);
		tv_text4  .setText(List.get(position).Price3);
		tv_text5  .setText(List.get(position).Price4);
		return convertView;
	}
	/**
	 * Only this class's List field is replaced here; the list handed to the superclass constructor
	 * is left as it was.
	 */
	public void setData(List<FrgithFeeBean> List){
		this.List=List;
		this.notifyDataSetChanged();
	}
}
