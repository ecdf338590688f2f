/*
 * Lists areas with their Code and Name, and shows the iv_iamge marker only on the row whose
 * position equals selection. selection starts at -1, so no row is marked until setPressPostion is
 * called. Neither setPressPostion nor setList calls notifyDataSetChanged, so the caller must
 * notify the adapter for the change to show. getItem returns null and getItemId returns 0 for
 * every position, so rows are identified only by their position.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.AreaBean;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

public class AreaAdapter extends BaseAdapter {
	private Context context;
	private List<AreaBean> list;
	private int selection=-1;

	public AreaAdapter(Context context, List list) {
		super();
		this.context = context;
		this.list = list;
	}

	public void setPressPostion(int position){
		selection = position;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area,null);
		}
		TextView tvCountryCode = ViewHolder.get(convertView, R.id.tv_country_code);
		TextView tvCountry = ViewHolder.get(convertView, R.id.tv_country);
		ImageView ivImage = ViewHolder.get(convertView, R.id.iv_iamge);
		tvCountryCode.setText(list.get(position).Code);
		tvCountry.setText(list.get(position).Name);
		// The marker visibility is set in both branches, so a reused row drops a marker left from
		// another position.
		if(position == selection){
			ivImage.setVisibility(View.VISIBLE);
		}else{
			ivImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setList(List<AreaBean> list) {
		this.list = list;
	}
}
