/*
 * Shows a grid of five share targets for a goods item. Tapping a cell passes a type number through
 * the ShareAdapter callback into share. share builds a title, text and image from the goods and
 * calls the matching SharedUtils method, then closes the dialog. Platform result callbacks are
 * received but not acted on.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.GridView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ShareAdapter;
import cn.melvirio.haidaisi.bean.GoodsInfoBean;
import cn.melvirio.haidaisi.bean.ShareBean;
import cn.melvirio.haidaisi.utils.SharedUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分享商品分享
 */
public class ShareDialog extends BaseDialog implements PlatformActionListener {

	private GridView gv_share;
	/**
	 * Set only by the goods constructor; with the listener constructor it stays null, and share
	 * then just closes the dialog.
	 */
	private GoodsInfoBean getGoodsDetailInfo;

	public ShareDialog(Context context, GoodsInfoBean getGoodsDetailInfo) {
		super(context);
		this.getGoodsDetailInfo = getGoodsDetailInfo;
	}

	/**
	 * Leaves getGoodsDetailInfo unset, so shares from this instance only dismiss the dialog.
	 */
	public ShareDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_share1, null);
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		gv_share = (GridView) view.findViewById(R.id.gv_share);
		// The list order lines up with the case numbers in share: 0 WeChat friends, 1 Moments, 2
		// QQ, 3 QQ Zone, 4 Weibo. Reordering one means reordering the other.
		List<ShareBean> data = new ArrayList<ShareBean>();
		data.add(new ShareBean("微信", R.drawable.share_wx, null));
		data.add(new ShareBean("朋友圈", R.drawable.share_wzone, null));
		data.add(new ShareBean("QQ", R.drawable.share_qq, null));
		data.add(new ShareBean("QQ空间", R.drawable.share_qzone, null));
		data.add(new ShareBean("微博", R.drawable.share_sina, null));
		// The adapter's callback type is fed straight into share as the platform selector.
		gv_share.setAdapter(new ShareAdapter(context, data, new OnCallbackListener() {

			@Override
			public void onCallback(int type, Object... result) {
				// 商品分享
				share(type, getGoodsDetailInfo);
			}
		}));
		return initBottomInputMethodDialog(view, context);
	}

	/**
	 * Only the cancel view registers this listener, so any click here simply closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismissDialog();
	}

	/**
	 * 分享商品
	 * 
	 * @param type
	 * @param goodsDetailInfo
	 */
	private void share(int type, GoodsInfoBean goodsDetailInfo) {
		// Without goods there is nothing to share, so the dialog closes and no platform is called.
		if (goodsDetailInfo == null) {
			dismissDialog();
			return;
		}
		// Title, text and image come from the goods name, the two price fields and the picture
		// field.
		String title = goodsDetailInfo.Name;
		String shareText = goodsDetailInfo.Price + goodsDetailInfo.Price2;
		String imgPath = goodsDetailInfo.Pic;
		switch (type) {
			case 0:
				SharedUtils.shareToWx(title, shareText, "http://api.shop.example/html/download.html", null, null, imgPath, this);
				break;
			case 1:
				// Moments gets no price text, only the title, link and image.
				SharedUtils.shareToWzone(title, "http://api.shop.example/html/download.html", null, null, imgPath, this);
				break;
			case 2:
				SharedUtils.shareToQQ(title, imgPath, shareText, "http://api.shop.example/html/download.html", null, this);
				break;
			case 3:
				SharedUtils.shareToQzone(title, imgPath, shareText, "http://api.shop.example/html/download.html", null, title, "http://api.shop.example/html/download.html", this);
				break;
			case 4:
				// Weibo takes one text body, so title, price text and image path are joined with
				// newlines.
				SharedUtils.shareToSina(title + "\n" + shareText + "\n" + imgPath, "http://api.shop.example/html/download.html", null, this);
				break;
			// An unknown type shares nothing, but the dialog still closes below.
			default:
				break;
		}
		dismissDialog();
	}

	/**
	 * All three platform callbacks are empty, so the share outcome is never reported to the
	 * caller.
	 */
	@Override
	public void onCancel(Platform platform, int i) {

	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {

	}

}
