/*
 * Shows each FirstCate as an item_daigou row with its name and a picture. Universal Image Loader
 * loads the picture from API.IP followed by the item's Pic path, using the display options built
 * around default_img. Rows are reused, and child views are fetched through ViewHolder.get instead
 * of a holder class.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.FirstCate;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ViewHolder;
import cn.melvirio.haidaisi.weight.MyImageView2_5;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DaiGouAdapter extends MyBaseAdapter1 {
	private String grade;
	private  List<FirstCate> List;
	public DaiGouAdapter(Context context, List data) {
		super(context, data);
		this.context = context;
		this.List = data;
	}

	/**
	 * This constructor does not assign the List field; only the two-argument constructor does.
	 */
	public DaiGouAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) { // 如果没有之前未显示过的条目，则从填充模板绑定数据;否则直接复用原有条目更改数据即可。
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_daigou, null);
		}
		MyImageView2_5 iv_image = ViewHolder.get(convertView, R.id.iv_image);
		TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
		// Reads from this class's own List field, the list passed to the two-argument constructor.
		tv_title.setText(List.get(position).Name);
		ImageLoader.getInstance().displayImage(API.IP+List.get(position).Pic, iv_image,  AtyUtils.getDisplayImageOptions(R.drawable.default_img));

		return convertView;
	}
}
