package cn.melvirio.haidaisi.adapter;

import android.content.Context;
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
 * 资讯收藏: cover and title rows with a right-side menu (width mRightWidth) that reports the row position.
 */
public class CollectContentAdapter extends BaseAdapter {
	private int mRightWidth;
	private Context context;
	private List<CollectBean> list;
	private OnMenuItemClickListener2 mOnMenuItemClickListener;

	public CollectContentAdapter(Context context, List<CollectBean> list, int right) {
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
		ViewHolder.get(convertView, R.id.tv_goods_price).setVisibility(View.GONE);
		ViewHolder.get(convertView, R.id.tv_goods_old_price).setVisibility(View.GONE);
		ViewHolder.get(convertView, R.id.tv_goods_Spec).setVisibility(View.GONE);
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

	public void setOnMenuItemClickListener(OnMenuItemClickListener2 onMenuItemClickListener) {
		mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public interface OnMenuItemClickListener2 {
		void onMenuItemClick(int position);
	}
}
