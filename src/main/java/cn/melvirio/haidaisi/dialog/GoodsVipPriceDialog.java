/*
 * Centred popup showing one goods item's price for each member tier, one line per tier with a
 * label and an amount. The four text views are found once in initDialog; showGoodsVipPriceDialog
 * fills them from Price through Price4 and then shows the dialog.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;

public class GoodsVipPriceDialog extends BaseDialog {
	
	private TextView tv_goods_vip_price1, tv_goods_vip_price2, tv_goods_vip_price3, tv_goods_vip_price4;

	public GoodsVipPriceDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_goods_vip_price, null);
		tv_goods_vip_price1 = (TextView) view.findViewById(R.id.tv_goods_vip_price1);
		tv_goods_vip_price2 = (TextView) view.findViewById(R.id.tv_goods_vip_price2);
		tv_goods_vip_price3 = (TextView) view.findViewById(R.id.tv_goods_vip_price3);
		tv_goods_vip_price4 = (TextView) view.findViewById(R.id.tv_goods_vip_price4);
		// The fourth line is hidden when the dialog is built and nothing here shows it again, so
		// the Price4 text is set but stays out of view.
		tv_goods_vip_price4.setVisibility(View.GONE);
		return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public void showGoodsVipPriceDialog(GoodsInfoBeans goodsInfo) {
		// With null goods the dialog still opens, showing whatever text the views already held.
		if (goodsInfo != null) {
			// Each line is the tier label followed by the amount formatted by get2Point, with
			// color_red2 applied through the builder.
			tv_goods_vip_price1.setText(SpannableStringUtils.getBuilder("普通会员：")
					.append("¥ " + AtyUtils.get2Point(goodsInfo.Price))
					.setForegroundColor(ContextCompat.getColor(context, R.color.color_red2)).create());
			tv_goods_vip_price2.setText(SpannableStringUtils.getBuilder("VIP会员：")
					.append("¥ " + AtyUtils.get2Point(goodsInfo.Price2))
					.setForegroundColor(ContextCompat.getColor(context, R.color.color_red2)).create());
			tv_goods_vip_price3.setText(SpannableStringUtils.getBuilder("SVIP会员：")
					.append("¥ " + AtyUtils.get2Point(goodsInfo.Price3))
					.setForegroundColor(ContextCompat.getColor(context, R.color.color_red2)).create());
			tv_goods_vip_price4.setText(SpannableStringUtils.getBuilder("高级会员：")
					.append("¥ " + AtyUtils.get2Point(goodsInfo.Price4))
					.setForegroundColor(ContextCompat.getColor(context, R.color.color_red2)).create());
		}
		showDialog();
	}
}
