package cn.melvirio.haidaisi.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.CollectBean;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商品收藏: swipe rows whose right-side menu (width mRightWidth) reports the row position.
 */
public class CollectGoodsAdapter extends BaseAdapter {
	private int mRightWidth;
	private Context context;
	private List<CollectBean> list;
	private OnMenuItemClickListener mOnMenuItemClickListener;

	public CollectGoodsAdapter(Context context, List<CollectBean> list, int right) {
		this.context = context;
		this.list = list;
		this.mRightWidth = right;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collect_cang, parent, false);
		}
		CollectBean bean = list.get(position);
		ViewHolder.get(convertView, R.id.line_top).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		ImageView iv_goods_cover = ViewHolder.get(convertView, R.id.iv_goods_cover);
		ImageLoader.getInstance().displayImage(API.IP + bean.Pic, iv_goods_cover, AtyUtils.getDisplayImageOptions(R.drawable.logo));
		TextView tv_goods_name = ViewHolder.get(convertView, R.id.tv_goods_name);
		tv_goods_name.setText(bean.Title);
		TextView tv_goods_price = ViewHolder.get(convertView, R.id.tv_goods_price);
		tv_goods_price.setText("JPY" + bean.Price);
		TextView tv_goods_old_price = ViewHolder.get(convertView, R.id.tv_goods_old_price);
		tv_goods_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		tv_goods_old_price.setText(bean.OriginalPrice == null ? "" : "JPY" + bean.OriginalPrice);
		TextView tv_goods_Spec = ViewHolder.get(convertView, R.id.tv_goods_Spec);
		tv_goods_Spec.setText("规格:" + (bean.Spec == null ? "" : bean.Spec));
		View item_right = ViewHolder.get(convertView, R.id.item_right);
		item_right.setLayoutParams(new LinearLayout.LayoutParams(mRightWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnMenuItemClickListener != null) {
					mOnMenuItemClickListener.onMenuItemClick(position);
				}
			}
		});
		return convertView;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position);
	}
}
