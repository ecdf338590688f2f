/*
 * Binds CollectBean favourites to rows showing a cover, the title, the current and struck-through
 * original price, the spec, and a right-hand panel whose width is given at construction. A tap on
 * that panel is passed with the row position to the OnMenuItemClickListener4 set by
 * setOnMenuItemClickListener. Views are looked up once per inflated row and cached in a ViewHolder
 * stored as the row's tag.
 */
package cn.melvirio.haidaisi.adapter;

import cn.melvirio.haidaisi.net.API;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CollectBean;
import cn.melvirio.haidaisi.utils.AtyUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CollectCangAdapter extends BaseAdapter {
	/**
	 * Width in pixels applied to item_right on every bind.
	 */
	private int mRightWidth = 0;
	private Context context;
	private List<CollectBean> list;

	public CollectCangAdapter(Activity context, List<CollectBean> list,int right) {
		this.context = context;
		this.list = list;
		this.mRightWidth=right;
	}
	@Override
	public int getCount() {
		// The list must be non-null; an empty list shows no rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect_cang, null);
			holder.line_top = convertView.findViewById(R.id.line_top);
			holder.iv_goods_cover = (ImageView) convertView.findViewById(R.id.iv_goods_cover);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.tv_goods_old_price = (TextView) convertView.findViewById(R.id.tv_goods_old_price);
			holder.tv_goods_Spec = (TextView) convertView.findViewById(R.id.tv_goods_Spec);
			// Set once when the row is created; the flag stays on the TextView when it is
			// recycled.
			holder.tv_goods_old_price.setPaintFlags(holder.tv_goods_old_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		CollectBean bean = list.get(position);
		// Only the first row shows the top line; both cases are set because recycled rows keep
		// their old visibility.
		holder.line_top.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(API.IP + list.get(position).Pic, holder.iv_goods_cover, AtyUtils.getDisplayImageOptions(R.drawable.logo));
		holder.tv_goods_name.setText(bean.Title);
		holder.tv_goods_price.setText("¥ " + AtyUtils.get2Point(bean.Price));
		holder.tv_goods_old_price.setText("¥ " + AtyUtils.get2Point(bean.OriginalPrice));
		// New LinearLayout params each bind, so item_right's parent must be a LinearLayout; height
		// fills the row.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp);
		holder.tv_goods_Spec.setText("规格:" + bean.Spec);

		holder.item_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the tap does nothing; position is the one captured in this
				// bind.
				if(mOnMenuItemClickListener!=null){
					mOnMenuItemClickListener.onMenuItemClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		public View line_top;
		public ImageView iv_goods_cover;
		public TextView tv_goods_name;
		public TextView tv_goods_price;
		public TextView tv_goods_old_price;
		public TextView tv_goods_Spec;
		public RelativeLayout item_right;
	}

	/**
	 * Set after construction; null until setOnMenuItemClickListener is called.
	 */
	private OnMenuItemClickListener4 mOnMenuItemClickListener;

	public void setOnMenuItemClickListener(OnMenuItemClickListener4 onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public interface OnMenuItemClickListener4 {
		void onMenuItemClick(int position);
	}
}
