/*
 * Builds item_goods product rows from GoodsInfoBean: the name, a "JPY" price, a fixed "(税抜)" tag,
 * the collecting place, the weight spec, a rounded image loaded by Glide, and a favourite heart.
 * Tapping the heart hands that row's bean to the OnClickListener set by setOnclicklistener; the
 * adapter itself changes nothing on the tap. The heart icon follows CollectionState, and each bind
 * writes the matching IsColelct flag back onto the bean. setdata replaces the list the rows read
 * and refreshes the view.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.utils.ViewHolder;
import cn.melvirio.haidaisi.weight.MyImageView1_1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class GoodsAdapter extends MyBaseAdapter1 {
	private List<GoodsInfoBean> list;
	public GoodsAdapter(Context context, List data) {
		super(context, data);
		this.context = context;
		this.list = data;
	}
	/**
	 * Null until setOnclicklistener is called, and heart taps are ignored until then.
	 */
	public OnClickListener onclicklistener;
	public void setOnclicklistener(OnClickListener onclicklistener){
		this.onclicklistener=onclicklistener;
	}
	public interface OnClickListener{
		void CollectGoods(GoodsInfoBean bean);
	}
	/**
	 * This constructor leaves the list field unassigned.
	 */
	public GoodsAdapter(Context context) {
		super(context);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) { // 如果没有之前未显示过的条目，则从填充模板绑定数据;否则直接复用原有条目更改数据即可。
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_goods, null);
		}
		TextView tv_goods_name = ViewHolder.get(convertView, R.id.tv_goods_name);
		TextView tv_goods_address = ViewHolder.get(convertView, R.id.tv_goods_address);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		ImageView ic_add_love = ViewHolder.get(convertView, R.id.ic_add_love);
		TextView tv_old_price = ViewHolder.get(convertView, R.id.tv_old_price);
		TextView tv_goods_guige = ViewHolder.get(convertView, R.id.tv_goods_guige);
		final MyImageView1_1 image = ViewHolder.get(convertView, R.id.image);
		// Glide loads API.IP + Pic as a bitmap, with DiskCacheStrategy.ALL caching both the source
		// and the transformed result on disk.
		Glide.with(context).load(API.IP+list.get(position).Pic).asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(new BitmapImageViewTarget(image) {
					@Override
					protected void setResource(Bitmap resource) {
						// The super call first shows the plain bitmap; it is then replaced with a
						// rounded drawable made from the same bitmap.
						super.setResource(resource);
						RoundedBitmapDrawable circularBitmapDrawable =
								RoundedBitmapDrawableFactory.create(context.getResources(), resource);
						// RoundedBitmapDrawable takes the radius in pixels, so the corners are
						// 20px whatever the screen density.
						circularBitmapDrawable.setCornerRadius(20); // 设置圆角
						image.setImageDrawable(circularBitmapDrawable);
					}
				});
		tv_goods_name .setText(list.get(position).Name);
		tv_price .setText("JPY"+	list.get(position).Price);
		tv_old_price .setText("(税抜)");
		// The bean is looked up from the list field when the tap happens, so after setdata the tap
		// follows the current list at that position.
		ic_add_love .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (onclicklistener!=null){
					onclicklistener.CollectGoods(list.get(position));
				}
			}
		});
		tv_goods_address .setText("采集地："+	list.get(position).CategoryName2);
		tv_goods_guige.setText("规    格："+	list.get(position).Weight);
		// The icon set here from IsColelct is overwritten at once by the CollectionState branch
		// below. That branch treats "0" as not collected and any other value as collected, stores
		// the result in IsColelct, and a null CollectionState would throw.
		ic_add_love.setImageResource(list.get(position).IsColelct?R.drawable.home_button_sc_pre:R.drawable.home_button_sc_nor);
		if (list.get(position).CollectionState.equals("0")){
			ic_add_love.setImageResource(R.drawable.home_button_sc_nor);
			list.get(position).IsColelct=false;
		}else {
			ic_add_love.setImageResource(R.drawable.home_button_sc_pre);
			list.get(position).IsColelct=true;
		}

		return convertView;
	}
	/**
	 * Replaces only this class's list reference; the list given to the superclass constructor is
	 * not updated.
	 */
	public void setdata(List<GoodsInfoBean> List){
		this.list=List;
		this.notifyDataSetChanged();
	}
}
