/*
 * Binds each shopping-cart goods entry of an order to an item_order_goods row showing cover, name,
 * spec text, price and count, plus an optional button for adding a note to the goods. The
 * constructor flags set the row's look. Type 1 drops the weight from the spec text. When isTeam is
 * true or isShowTalk is false, the note button is hidden and the count moves to the right edge.
 * Tapping the note button starts AddGoodsTalkActivity for a result with the goods attached, so the
 * result returns to the hosting activity.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.AddGoodsTalkActivity;
import cn.melvirio.haidaisi.bean.ShoppingCartGoodsList;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class OrderGoodsAdapter extends ZmAdapter<ShoppingCartGoodsList> {

	private boolean isShowTalk;
	private boolean isTeam;
	private int type;

	public OrderGoodsAdapter(Context mContext, List<ShoppingCartGoodsList> itemList) {
		// Defaults to a hidden note button, with isTeam false and type 0.
		this(mContext, itemList, false);
	}
	public OrderGoodsAdapter(Context mContext, List<ShoppingCartGoodsList> itemList, int type) {
		// Type-only form: the note button stays hidden because isShowTalk is passed as false.
		this(mContext, itemList, false);
		this.type = type;
	}
	public OrderGoodsAdapter(Context mContext, List<ShoppingCartGoodsList> itemList, boolean isShowTalk) {
		super(mContext, itemList);
		this.isShowTalk = isShowTalk;
	}

	public OrderGoodsAdapter(Context mContext, List<ShoppingCartGoodsList> itemList, boolean isShowTalk, boolean isTeam,
			int type) {
		super(mContext, itemList);
		this.isShowTalk = isShowTalk;
		this.isTeam = isTeam;
		this.type = type;
	}

	@Override
	public void setList(List<ShoppingCartGoodsList> list) {
		super.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_order_goods;
	}

	@Override
	public void init(ZmHolder holder, final ShoppingCartGoodsList goods, int position) {
		ImageView iv_goods_cover = holder.getView(R.id.iv_goods_cover);
		TextView tv_goods_name = holder.getView(R.id.tv_goods_name);
		TextView tv_goods_spec = holder.getView(R.id.tv_goods_spec);
		TextView tv_goods_price = holder.getView(R.id.tv_goods_price);
		TextView tv_goods_count = holder.getView(R.id.tv_goods_count);
		TextView tv_add_talk = holder.getView(R.id.tv_add_talk);
		// The GoodsPic path is appended to API.IP, and the logo drawable shows if loading fails.
		Glide.with(mContext).load(API.IP + goods.GoodsPic).error(R.drawable.logo).into(iv_goods_cover);
		tv_goods_name.setText(goods.GoodsName);
		// For type 1 only the property name is shown. Any other type appends a full-width comma
		// and the weight in grams, so PropertiesName "Red" with Weight 500 gives "Red，500g".
		if (type==1){
			tv_goods_spec.setText(goods.PropertiesName);
		}else{
			tv_goods_spec.setText(goods.PropertiesName + "，" + goods.Weight + "g");
		}
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(goods.GoodsPrice));
		tv_goods_count.setText("x" + goods.Nums);
		// The gravity and the visibility below use the same condition, so whenever the note button
		// is hidden the count is right-aligned in its place.
		tv_goods_count.setGravity(isTeam || !isShowTalk ? Gravity.RIGHT | Gravity.CENTER_VERTICAL
				: Gravity.CENTER_VERTICAL);
		tv_add_talk.setVisibility(isTeam || !isShowTalk ? View.GONE : View.VISIBLE);
		tv_add_talk.setOnClickListener(new View.OnClickListener() {// 填写说明

					@Override
					public void onClick(View v) {
						// The cast requires the adapter's context to be an Activity. The result
						// comes back to that activity under request code 66, and the goods travel
						// under the extra key "goods".
						Activity at = (Activity) mContext;
						at.startActivityForResult(new Intent(mContext, AddGoodsTalkActivity.class).putExtra("goods",
								goods), 66);
					}
				});
	}

}
