/*
 * Binds each HotBrandBean into item_gridview: the logo is loaded through Universal Image Loader
 * and the name is set as text.
 */
package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.HotBrandBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门品牌 grid: logo and name.
 */
public class HotBrandAdapter extends ZmAdapter<HotBrandBean> {

	public HotBrandAdapter(Context context, List<HotBrandBean> list) {
		super(context, list, R.layout.item_gridview);
	}

	public void setData(List<HotBrandBean> list) {
		// Swapping the list alone would not redraw the grid, so notifyDataSetChanged follows.
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder holder, HotBrandBean item, int position) {
		ImageView imgUrl = holder.getView(R.id.imgUrl);
		// Pic is appended to API.IP to form the full URL, and the display options are built from
		// default_all_error.
		ImageLoader.getInstance().displayImage(API.IP + item.Pic, imgUrl, AtyUtils.getDisplayImageOptions(R.drawable.default_all_error));
		holder.setText(R.id.proName, item.Name);
	}
}
