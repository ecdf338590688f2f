/*
 * Lists city names in item_area rows. The country code view is hidden, and the check image shows
 * only on the row whose position matches selection.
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
import cn.melvirio.haidaisi.bean.CityBean;
import cn.melvirio.haidaisi.utils.ViewHolder;

import java.util.List;

/**
 * City list in which the pressed row shows the check image.
 */
public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<CityBean> list;
	/**
	 * -1 matches no position, so no row is checked until setPressPostion is called.
	 */
	private int selection = -1;

	public CityAdapter(Context context, List<CityBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setPressPostion(int position) {
		// Nothing is redrawn here; the caller must call notifyDataSetChanged for the check to
		// move.
		selection = position;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
		}
		TextView tvCountryCode = ViewHolder.get(convertView, R.id.tv_country_code);
		TextView tvCountry = ViewHolder.get(convertView, R.id.tv_country);
		ImageView ivImage = ViewHolder.get(convertView, R.id.iv_iamge);
		tvCountryCode.setVisibility(View.GONE);
		tvCountry.setText(list.get(position).RegionName);
		// Visibility is set both ways because a recycled row may still show the check from an
		// earlier position.
		ivImage.setVisibility(position == selection ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
