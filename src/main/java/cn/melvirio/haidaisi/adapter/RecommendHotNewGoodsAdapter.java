/*
 * Shows goods as cells with cover, name and price, marked by the list type: type 1 shows the
 * recommend badge, and type 2 puts the hot icon left of the name. Tapping a cell opens
 * GoodsDetailsActivity with the goods ID.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.bean.GoodsList;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendHotNewGoodsAdapter extends ZmAdapter<GoodsList> {

	private int type;// 1=推荐，2=热销

	public RecommendHotNewGoodsAdapter(Context mContext, List<GoodsList> itemList, int type) {
		super(mContext, itemList);
		this.type = type;
	}

	@Override
	public void setList(List<GoodsList> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_recommend_hot_new_goods;
	}

	@Override
	public void init(ZmHolder holder, final GoodsList bean, int position) {
		ImageView iv_goods_cover = holder.getView(R.id.iv_goods_cover);
		ImageView iv_recommend = holder.getView(R.id.iv_recommend);
		TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
		TextView tv_goods_price = holder.getView(R.id.tv_goods_price);
		// INVISIBLE rather than GONE keeps the badge's space, so cells of every type keep the same
		// layout.
		iv_recommend.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
		// Universal Image Loader fetches API.IP plus the Pic path, using display options built
		// around the logo drawable.
		ImageLoader.getInstance().displayImage(API.IP + bean.Pic, iv_goods_cover,
				AtyUtils.getDisplayImageOptions(R.drawable.logo));
		tv_goods_name.setText(bean.Name);
		// A resource ID of 0 clears the left drawable, so a recycled cell loses the hot icon under
		// any other type.
		tv_goods_name.setCompoundDrawablesWithIntrinsicBounds(type == 2 ? R.drawable.hot : 0, 0, 0, 0);
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(bean.Price));
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("goodsId", bean.ID));
			}
		});
	}

}
