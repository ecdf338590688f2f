/*
 * Bottom sheet for choosing a goods specification and a quantity before passing both back to the
 * caller. showGoodsStandardDialog stores the goods, preselects the first spec type, marks its
 * option tags, and the list adapter then builds one single-choice tag row per spec group. A tap on
 * a tag changes the isSelected flags held on the goods' child objects, and setCategoryText turns
 * the chosen names back into a spec type that carries the price, picture and stock. The plus
 * button and confirm both check the count against that type's stock, and confirm hands type, count
 * and spec type to the listener.
 */
package cn.melvirio.haidaisi.dialog;

import cn.melvirio.haidaisi.net.API;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmAdapter;
import cn.melvirio.haidaisi.adapter.ZmHolder;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.bean.GoodsStandard;
import cn.melvirio.haidaisi.bean.GoodsStandardChild;
import cn.melvirio.haidaisi.bean.GoodsStandardType;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.view.flowlayout.FlowLayout;
import cn.melvirio.haidaisi.view.flowlayout.TagAdapter;
import cn.melvirio.haidaisi.view.flowlayout.TagFlowLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsStandardDialog extends BaseDialog {

	private ImageView iv_goods_cover, iv_jian, iv_jia;
	private TextView tv_goods_price, tv_goods_spec, tv_goods_count, tv_dialog_confirm;
	private LinearLayout ll_goods_count;
	private ListView lv_goods_spec;

	/**
	 * Starts at 1 and the minus button never takes it below 1; only the buttons change it, so it
	 * carries over when the spec changes or the dialog is shown again.
	 */
	private long count = 1;
	/**
	 * Caller-supplied value that is passed back unchanged as the first callback argument.
	 */
	private int type;
	private GoodsInfoBeans dataBean;
	/**
	 * Spec type matching the current tag selection, or null when the selected names match none;
	 * while null, plus and confirm only show a prompt.
	 */
	private GoodsStandardType standardType;

	public GoodsStandardDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_goods_standard, null);
		iv_goods_cover = (ImageView) view.findViewById(R.id.iv_goods_cover);
		tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		tv_goods_spec = (TextView) view.findViewById(R.id.tv_goods_spec);
		lv_goods_spec = (ListView) view.findViewById(R.id.lv_goods_spec);
		ll_goods_count = (LinearLayout) view.findViewById(R.id.ll_goods_count);
		iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
		tv_goods_count = (TextView) view.findViewById(R.id.tv_goods_count);
		iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		iv_jian.setOnClickListener(this);
		iv_jia.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	public void showGoodsStandardDialog(int type, GoodsInfoBeans goodsInfoBeans) {
		if (goodsInfoBeans == null) {
			return;
		}
		this.type = type;
		this.dataBean = goodsInfoBeans;
		if (this.dataBean != null) {
			// GoodsGroup 3 hides the quantity row with INVISIBLE, so the row still keeps its space
			// in the layout.
			ll_goods_count.setVisibility(this.dataBean.GoodsGroup == 3 ? View.INVISIBLE : View.VISIBLE);
		}
		setData();
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_jian:
			// Minus stops at 1: with count 1 nothing changes, not even the label.
			if (count > 1) {
				count--;
				tv_goods_count.setText(String.valueOf(count));
			}
			break;
		case R.id.iv_jia:
			// Plus needs a resolved spec type because the stock limit comes from it.
			if (standardType == null) {
				AtyUtils.showShort(context, "请选择商品规格", false);
				break;
			}
			count++;
			Log.i("tian", "" + standardType.Stock);
			// Stock 5 and count 5 gives count 6, which is stepped back to 5 with a toast. The
			// label is not rewritten on this path.
			if (count > standardType.Stock) {
				count--;
				AtyUtils.showShort(context, "商品库存不足", true);
			} else {
				tv_goods_count.setText(String.valueOf(count));
			}
			break;
		case R.id.tv_dialog_confirm:
			if (standardType == null) {
				AtyUtils.showShort(context, "请选择商品规格", false);
				return;
			}
			// Stock is checked again here because switching spec keeps the count; for example, 4
			// chosen on a type with stock 10, then a switch to a type with stock 2, blocks
			// confirm.
			if (standardType.Stock < count) {
				AtyUtils.showShort(context, "商品库存不足", true);
				return;
			}
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(type, count, standardType);
			}
			// Reached only when both checks pass; a failed check returns early and leaves the
			// dialog open.
			dismissDialog();
			break;
		}
	}

	private void setData() {
		// The cover URL is API.IP followed by the goods' relative Pic path, with the logo drawable
		// passed in the display options.
		ImageLoader.getInstance().displayImage(API.IP + dataBean.Pic, iv_goods_cover,
				AtyUtils.getDisplayImageOptions(R.drawable.logo));
		// The goods-level price is shown first and is replaced a few lines below by the default
		// spec type's price.
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(dataBean.getPrice(context)));

		// The first spec type is the default choice, so SpecTypeList must hold at least one entry.
		standardType = dataBean.SpecTypeList.get(0);
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(standardType.getPrice(context, dataBean.GoodsGroup)));
		tv_goods_spec.setText("已选：" + standardType.PropertiesName);

		for (int i = 0; i < dataBean.SpecItemList.size(); i++) {
			GoodsStandard goodsStandard = dataBean.SpecItemList.get(i);
			for (int j = 0; j < goodsStandard.getChildList().size(); j++) {
				GoodsStandardChild standardChild = goodsStandard.getChildList().get(j);
				// A tag in any group is preselected when its name equals either SpecOne or SpecTwo
				// of the default type; TextUtils.equals compares names that may be null.
				standardChild.isSelected = TextUtils.equals(standardChild.Name, standardType.SpecOne)
						|| TextUtils.equals(standardChild.Name, standardType.SpecTwo);
			}
		}

		lv_goods_spec.setAdapter(new ZmAdapter<GoodsStandard>(context, dataBean.SpecItemList,
				R.layout.item_goods_standard) {

			@Override
			public void init(ZmHolder holder, final GoodsStandard t, final int position) {
				TextView mTextView = (TextView) holder.getView(R.id.mTextView);
				TagFlowLayout mTagFlowLayout = (TagFlowLayout) holder.getView(R.id.mTagFlowLayout);
				// Each group allows at most one selected tag.
				mTagFlowLayout.setMaxSelectCount(1);
				if (t != null) {
					mTextView.setText(t.Name);
					// Clears every flag in this group and then sets the tapped one, so each group
					// keeps exactly one selected child before the spec is resolved again.
					mTagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
						@Override
						public boolean onTagClick(View view, int positionn, FlowLayout parent) {
							for (int i = 0; i < t.getChildList().size(); i++) {
								t.getChildList().get(i).isSelected = false;
							}
							t.getChildList().get(positionn).isSelected = true;
							setCategoryText();
							return true;
						}
					});
					if (t.getChildList() != null && t.getChildList().size() > 0) {
						List<String> mDatas = new ArrayList<>();
						// -1 means no tag in this group is preselected; if several are flagged,
						// the last index wins.
						int selected = -1;
						for (int i = 0; i < t.getChildList().size(); i++) {
							GoodsStandardChild child = t.getChildList().get(i);
							if (child.isSelected) {
								selected = i;
							}
							mDatas.add(child.Name);
						}
						GoodsStandardTagAdapter tagAdapter = new GoodsStandardTagAdapter(GoodsStandardDialog.this.context,
								mDatas);
						if (selected != -1) {
							tagAdapter.setOnDataChangedListener(new TagAdapter.OnDataChangedListener() {
								@Override
								public void onChanged() {
								}
							});
							// Sets the initial selection so the row opens with the default choice
							// highlighted.
							tagAdapter.setSelectedList(new int[] { selected });
						}
						mTagFlowLayout.setAdapter(tagAdapter);
					}
				}
			}
		});
	}

	private void setCategoryText() {
		// Reset first so that an unmatched combination leaves the goods-level price and the
		// choose-spec prompt on screen.
		standardType = null;
		tv_goods_price.setText("¥ " + AtyUtils.get2Point(dataBean.getPrice(context)));
		tv_goods_spec.setText("请选择规格");
		if (dataBean != null) {
			// Slot i holds the selected name from group i; a group with nothing selected leaves
			// its slot as "".
			String[] selected = { "", "" };
			if (dataBean.SpecItemList != null && dataBean.SpecItemList.size() > 0) {
				for (int i = 0; i < dataBean.SpecItemList.size(); i++) {
					GoodsStandard category = dataBean.SpecItemList.get(i);
					if (category.getChildList() != null && category.getChildList().size() > 0) {
						for (int j = 0; j < category.getChildList().size(); j++) {
							GoodsStandardChild child = category.getChildList().get(j);
							if (child.isSelected) {
								selected[i] = child.Name;
							}
						}
					}
				}
				// For goods with one group the second slot is forced to "", so the match below
				// compares SpecTwo against an empty string.
				if (dataBean.SpecItemList.size() == 1) {
					selected[1] = "";
				}
			}
			if (dataBean.SpecTypeList != null && dataBean.SpecTypeList.size() > 0) {
				for (int i = 0; i < dataBean.SpecTypeList.size(); i++) {
					GoodsStandardType standardType = dataBean.SpecTypeList.get(i);
					// Matching ignores order: with selected {"Red", "L"}, a type with SpecOne "L"
					// and SpecTwo "Red" matches through the second branch. The first matching type
					// in list order is used.
					if (TextUtils.equals(selected[0], standardType.SpecOne)
							&& TextUtils.equals(selected[1], standardType.SpecTwo)) {
						this.standardType = standardType;
						break;
					} else if (TextUtils.equals(selected[0], standardType.SpecTwo)
							&& TextUtils.equals(selected[1], standardType.SpecOne)) {
						this.standardType = standardType;
						break;
					}
				}
			}
		}
		// On a match, the cover, the price for this GoodsGroup and the selected-spec label switch
		// to the spec type.
		if (standardType != null) {
			ImageLoader.getInstance().displayImage(API.IP + standardType.Pic, iv_goods_cover,
					AtyUtils.getDisplayImageOptions(R.drawable.logo));
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(standardType.getPrice(context, dataBean.GoodsGroup)));
			tv_goods_spec.setText("已选：" + standardType.PropertiesName);
		}
	}

	/**
	 * Shows each option name in a TextView inflated from item_goods_standard_tag, using the
	 * inflater that TagAdapter provides.
	 */
	public class GoodsStandardTagAdapter extends TagAdapter<String> {

		public GoodsStandardTagAdapter(Context context, String[] arrays) {
			super(context, arrays);
		}

		public GoodsStandardTagAdapter(Context context, List<String> mDatas) {
			super(context, mDatas);
		}

		@Override
		public View getView(FlowLayout parent, int position, String t) {
			// attachToRoot is false because the flow layout adds the returned view itself.
			TextView tv_tag_name = (TextView) mInflater.inflate(R.layout.item_goods_standard_tag, parent, false);
			tv_tag_name.setText(t);
			return tv_tag_name;
		}
	}
}
