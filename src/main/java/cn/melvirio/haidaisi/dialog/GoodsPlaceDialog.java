/*
 * Bottom dialog for choosing which warehouse ships a product. showGoodsPlaceDialog fills in the
 * cover and price, resets the selection to the first warehouse and attaches a tag adapter. Tapping
 * a tag moves the single selection and updates childPlace and the "已选择" label. The confirm button
 * passes childPlace to the callback and closes the dialog, or shows a toast while nothing is
 * selected.
 */
package cn.melvirio.haidaisi.dialog;

import cn.melvirio.haidaisi.net.API;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsWareHouse;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.view.flowlayout.FlowLayout;
import cn.melvirio.haidaisi.view.flowlayout.TagAdapter;
import cn.melvirio.haidaisi.view.flowlayout.TagFlowLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsPlaceDialog extends BaseDialog {

	private TextView mTextView;
	private TagFlowLayout mTagFlowLayout;
	private TextView tv_goods_price;
	private TextView tv_dialog_confirm;
	private TextView tv_goods_spec;
	private ImageView iv_goods_cover;
	/**
	 * Current selection, written by showGoodsPlaceDialog and by tag taps. It is null until a
	 * non-empty list has been shown.
	 */
	private GoodsWareHouse childPlace;

	public GoodsPlaceDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View mView = View.inflate(context, R.layout.dialog_goods_place, null);
		iv_goods_cover = (ImageView) mView.findViewById(R.id.iv_goods_cover);
		tv_goods_price = (TextView) mView.findViewById(R.id.tv_goods_price);
		tv_goods_spec = (TextView) mView.findViewById(R.id.tv_goods_spec);
		tv_dialog_confirm = (TextView) mView.findViewById(R.id.tv_dialog_confirm);
		mTextView = (TextView) mView.findViewById(R.id.mTextView);
		mTagFlowLayout = (TagFlowLayout) mView.findViewById(R.id.mTagFlowLayout);
		mTextView.setText("发货仓");
		tv_dialog_confirm.setOnClickListener(this);
		return initBottomInputMethodDialog(mView, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_dialog_confirm:
				if (childPlace == null) {
					AtyUtils.showShort(context, "请选择商品发货仓", false);
				} else {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(-1, childPlace);
					}
					dismissDialog();
				}
				break;
		}
	}

	public void showGoodsPlaceDialog(GoodsInfoBeans goodsInfo, List<GoodsWareHouse> goodsWareHouseList) {
		// A null goodsInfo leaves the cover and price from any earlier call unchanged.
		if (goodsInfo != null) {
			ImageLoader.getInstance().displayImage(API.IP + goodsInfo.Pic, iv_goods_cover, AtyUtils.getDisplayImageOptions(R.drawable.logo));
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(goodsInfo.getPrice(context)));
		}
		// Flags are changed on the caller's own objects. Each show starts at the first warehouse.
		// A null or empty list keeps the previous childPlace and adapter.
		if (goodsWareHouseList != null && goodsWareHouseList.size() > 0) {
			for (int j = 0; j < goodsWareHouseList.size(); j++) {
				goodsWareHouseList.get(j).isSelected = false;
			}
			goodsWareHouseList.get(0).isSelected = true;
			childPlace = goodsWareHouseList.get(0);
			tv_goods_spec.setText("已选择：" + childPlace.Name);
			GoodsWareHouseTagAdapter mTagAdapter = new GoodsWareHouseTagAdapter(context, goodsWareHouseList);
			mTagFlowLayout.setAdapter(mTagAdapter);
		}
		showDialog();
	}

	/**
	 * Inner class so that tag taps can write the dialog's childPlace and tv_goods_spec.
	 */
	public class GoodsWareHouseTagAdapter extends TagAdapter<GoodsWareHouse> {

		public GoodsWareHouseTagAdapter(Context mContext, GoodsWareHouse[] beans) {
			super(mContext, beans);
		}

		public GoodsWareHouseTagAdapter(Context mContext, List<GoodsWareHouse> beans) {
			super(mContext, beans);
		}

		@Override
		public View getView(FlowLayout parent, final int position, GoodsWareHouse bean) {
			TextView tv = (TextView) mInflater.inflate(R.layout.item_goods_standard_tag, parent, false);
			tv.setText(bean.Name);
			// Selected tags get red text on a light background, all others grey on grey.
			tv.setTextColor(ContextCompat.getColor(context, bean.isSelected ? R.color.color_red2 : R.color.color_darker_grays));
			tv.setBackgroundResource(bean.isSelected ? R.drawable.shape_solid_ffece6_2dp : R.drawable.shape_solid_eeeeee_2dp);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Keeps exactly one item selected. With three tags, tapping position 2 clears
					// 0 and 1 and marks 2, and notifyDataChanged redraws every tag with its new
					// colors.
					for (int j = 0; j < mTagDatas.size(); j++) {
						mTagDatas.get(j).isSelected = false;
					}
					mTagDatas.get(position).isSelected = true;
					childPlace = mTagDatas.get(position);
					tv_goods_spec.setText("已选择：" + childPlace.Name);
					notifyDataChanged();
				}
			});
			return tv;
		}
	}
}
