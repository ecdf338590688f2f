/*
 * Shows categories or brands as grid cells made of an image and a name, and opens a screen on tap
 * chosen by the type fixed at construction: 1 for categories, 2 for brands. An item whose ID is
 * "0" gets the bundled default_all image instead of a loaded one and, in brand mode, opens the
 * full brand list.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.BrandGoodsListActivity;
import cn.melvirio.haidaisi.activity.BrandListActivity;
import cn.melvirio.haidaisi.activity.CategoryListActivity;
import cn.melvirio.haidaisi.bean.CategoryBean;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CateBrandAdapter extends ZmAdapter<CategoryBean> {

	/**
	 * Only 1 and 2 have a tap action; any other value leaves the cell inert.
	 */
	private int type;

	public CateBrandAdapter(Context context, List<CategoryBean> list, int type) {
		super(context, list);
		this.type = type;
	}

	@Override
	public void setList(List<CategoryBean> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_gridview;
	}

	@Override
	public void init(ZmHolder holder, final CategoryBean bean, int position) {
		ImageView imgUrl = holder.getView(R.id.imgUrl);
		TextView proName = holder.getView(R.id.proName);

		// The "0" entry has no server picture, so a local drawable is used; other items load
		// API.IP plus Pic.
		if (TextUtils.equals(bean.ID, "0")) {
			imgUrl.setImageResource(R.drawable.default_all);
		} else {
			ImageLoader.getInstance().displayImage(API.IP + bean.Pic, imgUrl, AtyUtils.getDisplayImageOptions(R.drawable.default_all_error));
		}
		proName.setText(bean.Name);

		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Category mode passes the ID with categoryType 1; brand mode passes brandType 1,
				// the ID and the name.
				if (type == 1) {
					mContext.startActivity(new Intent(mContext, CategoryListActivity.class).putExtra("categoryid", bean.ID).putExtra("categoryType", 1));
				} else if (type == 2) {
					if (TextUtils.equals(bean.ID, "0")) {
						mContext.startActivity(new Intent(mContext, BrandListActivity.class));
					} else {
						mContext.startActivity(new Intent(mContext, BrandGoodsListActivity.class).putExtra("brandType", 1).putExtra("brandid", bean.ID).putExtra("brandName", bean.Name));
					}
				}
			}
		});
	}
}
