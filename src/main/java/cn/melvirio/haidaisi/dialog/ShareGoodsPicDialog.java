/*
 * Builds a centered share card for a goods item, showing the cover, name, member price,
 * struck-through retail price and a QR code. showShareGoodsPicDialog fills these views and shows
 * the dialog. On confirm, the card container is drawn into a bitmap and handed to the callback
 * with type 1, and the dialog closes.
 */
package cn.melvirio.haidaisi.dialog;

import cn.melvirio.haidaisi.net.API;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.melvirio.haidaisi.utils.SpannableStringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShareGoodsPicDialog extends BaseDialog {

	/**
	 * The container that gets rendered to the bitmap, so only views inside it appear in the shared
	 * image.
	 */
	private LinearLayout ll_share;
	private ImageView iv_goods_cover, iv_qrcode;
	private TextView tv_goods_name, tv_goods_vip_price, tv_goods_old_price;
	private TextView tv_dialog_confirm;

	private GoodsInfoBeans goodsInfoBean;// 商品详情

	public ShareGoodsPicDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share_goods_pic, null);
		ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
		iv_goods_cover = (ImageView) view.findViewById(R.id.iv_goods_cover);
		tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
		tv_goods_vip_price = (TextView) view.findViewById(R.id.tv_goods_vip_price);
		tv_goods_old_price = (TextView) view.findViewById(R.id.tv_goods_old_price);
		// Adds strike-through while keeping the existing paint flags such as
		// anti-aliasing.
		tv_goods_old_price.getPaint().setFlags(tv_goods_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		iv_qrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		// Stored in the inherited dialog field so the dismiss listener can be attached before it
		// is returned; the listener itself does nothing.
		dialog = initCenterToastDialog(view, context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		return dialog;
	}

	public void showShareGoodsPicDialog(GoodsInfoBeans goodsInfoBean) {
		this.goodsInfoBean = goodsInfoBean;
		// A null bean leaves the dialog hidden and the views unchanged.
		if (this.goodsInfoBean != null) {
			// The cover URL is the API host plus the relative picture path, while the QR code is
			// loaded from ShareQrcode as given.
			String url = API.IP + this.goodsInfoBean.Pic;
			ImageLoader.getInstance().displayImage(url, iv_goods_cover,
					AtyUtils.getDisplayImageOptions(R.drawable.logo));
			tv_goods_name.setText(this.goodsInfoBean.Name);
			// The member price comes from getPrice(context), the same value ShareGoodsDialog
			// shows.
			String vipPrice = "¥ " + AtyUtils.get2Point(this.goodsInfoBean.getPrice(context));
			tv_goods_vip_price.setText(SpannableStringUtils.getBuilder("会员价：").setProportion(0.6f)
					.append(vipPrice).setForegroundColor(ContextCompat.getColor(context, R.color.color_red2)).create());
			String oldPrice = "零售价：¥ " + AtyUtils.get2Point(this.goodsInfoBean.OriginalPrice);
			tv_goods_old_price.setText(oldPrice);
			Glide.with(context).load(this.goodsInfoBean.ShareQrcode).into(iv_qrcode);
			showDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// The card is captured at click time, with whatever the views are drawing at that moment.
		Bitmap viewBitmap = getViewBitmap(ll_share);
		// Null only when ll_share is missing; then no callback fires and the dialog stays open.
		if (viewBitmap != null) {
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(1, viewBitmap);
			}
			dismissDialog();
		}
	}

	public Bitmap getViewBitmap(View v) {
		if (null == v) {
			return null;
		}
		// Uses measured size, so the view must have been laid out. A zero width or height makes
		// Bitmap.createBitmap throw.
		int w = v.getMeasuredWidth();
		int h = v.getMeasuredHeight();
		// 利用bitmap生成画布
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// 把view中的内容绘制在画布上
		Canvas canvas = new Canvas(bitmap);
		// Draws the view and its children onto the bitmap through the canvas.
		v.draw(canvas);
		return bitmap;
	}

}
