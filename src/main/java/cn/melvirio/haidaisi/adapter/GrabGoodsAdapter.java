/*
 * Draws flash-sale time tabs with BaseQuickAdapter. Each GrabGoodsList shows its TimeStr and a
 * status label. isCheke picks the theme top-rounded background with white text; otherwise the tab
 * gets the background-colour shape with black text. Taps on ll_father go through the library's
 * child-click listener.
 */
package cn.melvirio.haidaisi.adapter;

import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.GrabGoodsList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class GrabGoodsAdapter extends BaseQuickAdapter<GrabGoodsList,BaseViewHolder>{

	public GrabGoodsAdapter(int layoutResId, @Nullable List<GrabGoodsList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, GrabGoodsList item) {
		LinearLayout ll_father = helper.getView(R.id.ll_father);
		TextView tv_text =helper.getView(R.id.tv_text);
		TextView tv_time =helper.getView(R.id.tv_time);

		if (item.isCheke){
			// Context.getDrawable(int) needs API 21 and Context.getColor(int) needs API 23.
			ll_father.setBackground(mContext.getDrawable(R.drawable.shape_solid_them_10dp_top));
			tv_text.setTextColor(mContext.getColor(R.color.white));
			tv_time.setTextColor(mContext.getColor(R.color.white));
		}else {
			ll_father.setBackground(mContext.getDrawable(R.drawable.shape_solid_bgcolor_10dp_top));
			tv_text.setTextColor(mContext.getColor(R.color.black));
			tv_time.setTextColor(mContext.getColor(R.color.black));
		}

		tv_text.setText(item.TimeStr);

		// Registers ll_father so the adapter's item-child click listener receives taps on the
		// whole tab.
		helper.addOnClickListener(R.id.ll_father);

		// Status 1 shows "即将开抢", 2 shows "进行中", and 3 shows "已结束". For a selected tab, status 2
		// adds a white pill and theme-colour text, overriding the white text set above. Any other
		// value leaves tv_time with whatever text the recycled view last had.
		switch (item.QianggouStatus){
			case 1:
				tv_time.setBackground(null);
				tv_time.setText("即将开抢");
				break;
			case 2:
				tv_time.setText("进行中");
				if (item.isCheke){
					tv_time.setText("进行中");
					tv_time.setBackground(mContext.getDrawable(R.drawable.shape_solid_white_50dp));
					tv_time.setTextColor(mContext.getColor(R.color.theme_color));
				}else {
					tv_time.setBackground(null);
					tv_time.setTextColor(mContext.getColor(R.color.black));
				}

				break;
			case 3:
				tv_time.setText("已结束");
				tv_time.setBackground(null);
				break;
		}



	}
}
