/*
 * Lets the user share a goods item in one of three modes: one composed image, several images, or a
 * webpage link. The buttons set shareType, then a SharedPop asks for a platform, which comes back
 * through onCallback into platformType. These two fields are the shared state every later step
 * reads. Mode 1 opens ShareGoodsPicDialog, saves the returned bitmap to a file and shares it. Mode
 * 2 opens ShareGoodsPicsDialog and shares the returned paths one at a time, advancing each time
 * the activity resumes. Mode 3 shares a link directly. showShareGoodsDialog must run first so
 * goodsInfoBean is set.
 */
package cn.melvirio.haidaisi.dialog;

import cn.melvirio.haidaisi.net.API;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.activity.GoodsDetailsActivity;
import cn.melvirio.haidaisi.base.HdImageActivity;
import cn.melvirio.haidaisi.bean.GoodsInfoBeans;
import cn.melvirio.haidaisi.popuwin.SharedPop;
import cn.melvirio.haidaisi.utils.AtyUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class ShareGoodsDialog extends BaseDialog implements OnCallbackListener,
		PlatformActionListener, GoodsDetailsActivity.OnActivityResumeListener {

	private ImageView iv_goods_cover;
	private TextView tv_goods_price, tv_goods_spec;
	private TextView tv_goods_share_1, tv_goods_share_2, tv_goods_share_3;
	private TextView tv_dialog_confirm;

	private GoodsInfoBeans goodsInfoBean;// 商品详情
	private String textShare;// 商品文字文案

	private SharedPop popShare;
	private int shareType;// 1单图 2多图 3链接
	/**
	 * Also used as the index into sharePlatform; 0 never reaches a lookup because onCallback
	 * returns on it.
	 */
	private int platformType;// 0取消 1微信好友 2朋友圈 3QQ 4QQ空间 5微博

	private ShareGoodsPicDialog dialogPic;

	/**
	 * Indexed by platformType, so entries 1 to 5 must stay in the same order as the platform
	 * codes.
	 */
	private String[] sharePlatform;
	/**
	 * Filled from the multi-image picker; index records which entry was shared last.
	 */
	private String[] imagePathArray;
	private int index;
	/**
	 * Path of the saved composed image from mode 1; startShare reads it when shareType is 1.
	 */
	private String imgPath;

	public ShareGoodsDialog(Context context) {
		super(context);
		sharePlatform = new String[] { "", Wechat.NAME, WechatMoments.NAME,
				QQ.NAME, QZone.NAME, SinaWeibo.NAME };
	}

	@Override
	public Dialog initDialog(Context context) {
		popShare = new SharedPop(context);
		popShare.setOnCallbackListener(this);
		View view = View.inflate(context, R.layout.dialog_share_goods, null);
		iv_goods_cover = (ImageView) view.findViewById(R.id.iv_goods_cover);
		tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
		tv_goods_spec = (TextView) view.findViewById(R.id.tv_goods_spec);
		tv_goods_share_1 = (TextView) view.findViewById(R.id.tv_goods_share_1);
		tv_goods_share_2 = (TextView) view.findViewById(R.id.tv_goods_share_2);
		tv_goods_share_3 = (TextView) view.findViewById(R.id.tv_goods_share_3);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_goods_share_1.setOnClickListener(this);
		tv_goods_share_2.setOnClickListener(this);
		tv_goods_share_3.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	/**
	 * Nothing is shown when the goods bean is null, which keeps every share path from running
	 * without goods data.
	 */
	public void showShareGoodsDialog(GoodsInfoBeans goodsInfoBean, String spec,
									 String textShare) {
		this.goodsInfoBean = goodsInfoBean;
		this.textShare = textShare;
		if (this.goodsInfoBean != null) {
			String url = API.IP + this.goodsInfoBean.Pic;
			ImageLoader.getInstance().displayImage(url, iv_goods_cover,
					AtyUtils.getDisplayImageOptions(R.drawable.logo));
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(this.goodsInfoBean.getPrice(context)));
			tv_goods_spec.setText("已选择：" + spec);
			showDialog();
		}
	}

	@Override
	public void onClick(View v) {
		// Confirm only closes the dialog. The three share buttons record their mode first and then
		// show the platform pop-up anchored at the tapped view.
		if (v.getId() == R.id.tv_dialog_confirm) {
			dismissDialog();
		} else {
			switch (v.getId()) {
				case R.id.tv_goods_share_1:
					shareType = 1;
					break;
				case R.id.tv_goods_share_2:
					shareType = 2;
					break;
				case R.id.tv_goods_share_3:
					shareType = 3;
					break;
			}
			popShare.show(v);
		}
	}

	@Override
	public void onCallback(int type, Object... result) {
		// result[0] must be an Integer platform code. Code 0 means cancel and leaves this dialog
		// open.
		platformType = (Integer) result[0];
		if (platformType == 0) {
			return;
		}
		switch (shareType) {
			case 1:
				// The picture dialog is built once and reused. Its callback saves the bitmap to a
				// file, shares it and then closes this dialog.
				if (dialogPic == null) {
					dialogPic = new ShareGoodsPicDialog(context, new OnCallbackListener() {

						@Override
						public void onCallback(int type, Object... result) {
							Bitmap viewBitmap = (Bitmap) result[0];
							File file = HdImageActivity.bitmapToFile(viewBitmap);
							imgPath = file.getAbsolutePath();
							shareImgPath(imgPath);
							dismissDialog();
						}
					});
				}
				dialogPic.showShareGoodsPicDialog(goodsInfoBean);
				break;
			case 2:
				// With no pictures a toast is shown and nothing is shared.
				if (goodsInfoBean.PicList != null
						&& goodsInfoBean.PicList.size() > 0) {
					ShareGoodsPicsDialog dialog = new ShareGoodsPicsDialog(
							context, new OnCallbackListener() {

						@Override
						public void onCallback(int type, Object... result) {
							// result[0] is a JSON array string of image paths.
							List<String> paths = JSON.parseArray(
									(String) result[0], String.class);
							imagePathArray = paths
									.toArray(new String[paths.size()]);
							// Only the first image is shared here; the rest follow from
							// onActivityResume.
							shareImgPaths(0);
						}
					});
					dialog.showShareGoodsPicDialog(goodsInfoBean);
				} else {
					AtyUtils.showShort(context, "该商品没有图片素材", false);
				}
				break;
			case 3:
				startShare();
				break;
		}
	}

	/**
	 * WeChat friends and Moments get an image share with the goods name as title; QQ and QQ Zone
	 * get only the image; Weibo gets the name as text plus the image.
	 */
	private void shareImgPath(String imagePath) {
		ShareParams sp = new ShareParams();
		switch (platformType) {
			case 1:
			case 2:
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setTitle(goodsInfoBean.Name);
				sp.setImagePath(imagePath);
				break;
			case 3:
			case 4:
				sp.setImagePath(imagePath);
				break;
			case 5:
				sp.setText(goodsInfoBean.Name);
				sp.setImagePath(imagePath);
				break;
		}
		String platformName = sharePlatform[platformType];
		Platform plat = ShareSDK.getPlatform(platformName);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * Shares one image per call. With 3 paths, call 0 shares the first, resumes then call 1 and 2,
	 * and call 3 finds 3 >= length and closes the dialog. An empty or null array does nothing.
	 */
	private void shareImgPaths(int index) {
		this.index = index;
		if (imagePathArray != null && imagePathArray.length > 0) {
			if (index >= imagePathArray.length) {
				dismissDialog();
			} else {
				String imagePath = imagePathArray[index];
				ShareParams sp = new ShareParams();
				switch (platformType) {
					case 1:
					case 2:
						sp.setShareType(Platform.SHARE_IMAGE);
						sp.setTitle(goodsInfoBean.Name);
						sp.setImagePath(imagePath);
						break;
					case 3:
					case 4:
						sp.setImagePath(imagePath);
						break;
					case 5:
						sp.setText(goodsInfoBean.Name);
						sp.setImagePath(imagePath);
						break;
				}
				String platformName = sharePlatform[platformType];
				Platform plat = ShareSDK.getPlatform(platformName);
				plat.setPlatformActionListener(this);
				plat.share(sp);
			}
		}
	}

	@Override
	public void onActivityResume() {
		// Coming back to the activity is treated as the previous image being done. This only
		// happens in multi-image mode.
		if (shareType == 2) {
			shareImgPaths(index + 1);
		}
	}

	/**
	 * onCallback only calls this in mode 3. WeChat targets get a webpage share, QQ gets a titled
	 * link, QZone adds site name and URL, and Weibo gets the name plus the image URL. The dialog
	 * closes right after the share is handed to the platform, without waiting for a result.
	 */
	private void startShare() {
		ShareParams sp = new ShareParams();
		if (shareType == 1) {
			switch (platformType) {
				case 1:
				case 2:
					sp.setShareType(Platform.SHARE_IMAGE);
					sp.setTitle(goodsInfoBean.Name);
					sp.setImagePath(imgPath);
					break;
				case 3:
				case 4:
					sp.setImagePath(imgPath);
					break;
				case 5:
					sp.setText(goodsInfoBean.Name);
					sp.setImagePath(imgPath);
					break;
			}
		} else if (shareType == 2) {
			switch (platformType) {
				case 1:
				case 2:
					sp.setShareType(Platform.SHARE_IMAGE);
					sp.setTitle(goodsInfoBean.Name);
					sp.setImageArray(imagePathArray);
					break;
				case 3:
				case 4:
					sp.setImageArray(imagePathArray);
					break;
				case 5:
					sp.setText(goodsInfoBean.Name);
					sp.setImageArray(imagePathArray);
					break;
			}
		} else if (shareType == 3) {
			switch (platformType) {
				case 1:
				case 2:
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle(goodsInfoBean.Name);
					sp.setText(textShare);
					sp.setImageUrl(API.IP + goodsInfoBean.Pic);
					sp.setUrl(goodsInfoBean.ShareUrl);
					break;
				case 3:
					sp.setTitle(goodsInfoBean.Name);
					sp.setTitleUrl(goodsInfoBean.ShareUrl);
					sp.setText(textShare);
					sp.setImageUrl(API.IP + goodsInfoBean.Pic);
					break;
				case 4:
					sp.setTitle(goodsInfoBean.Name);
					sp.setTitleUrl(goodsInfoBean.ShareUrl);
					sp.setSite(goodsInfoBean.Name);
					sp.setSiteUrl(goodsInfoBean.ShareUrl);
					sp.setText(textShare);
					sp.setImageUrl(API.IP + goodsInfoBean.Pic);
					break;
				case 5:
					sp.setText(goodsInfoBean.Name);
					sp.setImageUrl(API.IP + goodsInfoBean.Pic);
					break;
			}
		}
		String platformName = sharePlatform[platformType];
		Platform plat = ShareSDK.getPlatform(platformName);
		plat.setPlatformActionListener(this);
		plat.share(sp);
		dismissDialog();
	}

	/**
	 * These callbacks are empty; mode 2 advances through onActivityResume, not through share
	 * results.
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
