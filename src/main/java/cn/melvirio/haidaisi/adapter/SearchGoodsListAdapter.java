/*
 * Shows search result goods with cover, name, current price and struck-through original price, and
 * opens GoodsDetailsActivity with the goods ID on tap. It sets no layout of its own; listType is
 * passed to the ZmAdapter constructor.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchGoodsListAdapter extends ZmAdapter<GoodsList> {

	public SearchGoodsListAdapter(Context mContext, List<GoodsList> itemList, int listType) {
		super(mContext, itemList, listType);
	}

	@Override
	public void setList(List<GoodsList> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder holder, final GoodsList bean, int position) {
		ImageView iv_goods_cover = holder.getView(R.id.iv_goods_cover);
		TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
		TextView tv_goods_price = holder.getView(R.id.tv_goods_price);
		TextView tv_goods_old_price = holder.getView(R.id.tv_goods_old_price);
		// Adds strike-through while keeping the existing paint flags such as anti-aliasing.
		tv_goods_old_price.setPaintFlags(tv_goods_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Images come from API.IP plus Pic through Universal Image Loader, using logo-based
		// options.
		ImageLoader.getInstance().displayImage(API.IP + bean.Pic, iv_goods_cover,
				AtyUtils.getDisplayImageOptions(R.drawable.logo));
		tv_goods_name.setText(bean.Name);
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(bean.Price));
		// Both prices go through AtyUtils.get2Point and get a "¥ " prefix.
		tv_goods_old_price.setText("¥ " + AtyUtils.get2Point(bean.OriginalPrice));
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("goodsId", bean.ID));
			}
		});
	}

}
