/*
 * Shows a full-width share sheet that slides up from the bottom of the screen and sends each
 * tapped target either to a direct share or to a caller-supplied callback. The constructor stores
 * the url, title, picture and text, decodes the app logo into a bitmap and builds the window. show
 * dims the activity background to 0.7, and any dismissal restores it to 1. With no
 * OnCallbackListener set, the four SDK targets go through SharedUtils.share2 with the platform
 * name from strname, and Weibo goes through ZmShareUtils; with a listener set, only an index is
 * reported.
 */
package cn.melvirio.haidaisi.popuwin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.dialog.OnCallbackListener;
import cn.melvirio.haidaisi.utils.MyshareUtils;
import cn.melvirio.haidaisi.utils.SharedUtils;
import cn.melvirio.haidaisi.utils.ZmShareUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharedPop implements View.OnClickListener {
	private PopupWindow popWindow;

	public static String TEST_IMAGE;

	String sharedUrl; // 分享url
	String title; // 分享标题
	String sharedText; // 分享内容
	Context ctx;
	String sharedPic; // 分享图片
	private ZmShareUtils zmShareUtils;
	private Bitmap sharedBit;
	private Activity mActivity;

	/**
	 * onClick relies on this index order: 0 WeChat friends, 1 Moments, 2 QQ, 3 QZone.
	 */
	protected String[] strname = { Wechat.NAME, WechatMoments.NAME,
			QQ.NAME, QZone.NAME };

	public SharedPop(Context ctx) {
		this(ctx, null, null, null, null);
	}

	public SharedPop(Context ctx, String sharedUrl, String title,
			String sharedPic, String sharedText) {
		this.ctx = ctx;
		this.title = title;
		this.sharedPic = sharedPic;
		this.sharedText = sharedText;
		this.sharedUrl = sharedUrl;
		// The context is cast to Activity here and in onClick, so passing any other Context throws
		// ClassCastException.
		zmShareUtils = ZmShareUtils.getInstance((Activity) ctx);
		sharedBit = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.logo);
		initPOp();
	}

	private void initPOp() {
		View popView = View.inflate(ctx, R.layout.popwin_share, null);
		popWindow = MyshareUtils.getPopWindow(popView);
		popWindow.setWidth(MyshareUtils.getWindowWidth(ctx));
		popView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});
		popWindow.setAnimationStyle(R.style.menu_anim_bottom);
		ll_weibo = popView.findViewById(R.id.ll_weibo);
		popView.findViewById(R.id.ll_shared_weixin).setOnClickListener(this);
		popView.findViewById(R.id.ll_shared_pengyouquan).setOnClickListener(
				this);
		popView.findViewById(R.id.ll_shared_qq).setOnClickListener(this);
		popView.findViewById(R.id.ll_shared_qzone).setOnClickListener(this);
		popView.findViewById(R.id.iv_sina).setOnClickListener(this);

		// Every dismissal, whether from the cancel button, the end of onClick or anywhere else,
		// resets background alpha to 1 and so undoes the 0.7 applied in show.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyshareUtils.setBackAlpha(ctx, 1);
			}
		});
	}

	public void show(View parent) {
		popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		MyshareUtils.setBackAlpha(ctx, 0.7f);
	}

	/**
	 * The listener's first argument is always -1 and the second is the target's position from 1 to
	 * 5. For example, tapping QQ with a listener set calls onCallback(-1, 3) and shares nothing.
	 */
	@Override
	public synchronized void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_shared_weixin:
			if (onCallbackListener == null) {
				SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
						sharedBit, sharedPic, strname[0]);
			} else {
				onCallbackListener.onCallback(-1, 1);
			}
			break;
		case R.id.ll_shared_pengyouquan:
			if (onCallbackListener == null) {
				SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
						sharedBit, sharedPic, strname[1]);
			} else {
				onCallbackListener.onCallback(-1, 2);
			}
			break;
		case R.id.ll_shared_qq:
			if (onCallbackListener == null) {
				SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
						sharedBit, sharedPic, strname[2]);
			} else {
				onCallbackListener.onCallback(-1, 3);
			}
			break;
		case R.id.ll_shared_qzone:
			if (onCallbackListener == null) {
				SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
						sharedBit, sharedPic, strname[3]);
			} else {
				onCallbackListener.onCallback(-1, 4);
			}
			break;
		// The Weibo text is title and sharedUrl joined with no separator, so title "Hi" and url
		// "u" give "Hiu".
		case R.id.iv_sina:
			if (onCallbackListener == null) {
				// 分享到微博
				zmShareUtils.shareToWeibo("", title + sharedUrl,
						R.drawable.logo,
						"http://a.app.qq.com/o/simple.jsp?pkgname=cn.melvirio.haidaisi");
			} else {
				onCallbackListener.onCallback(-1, 5);
			}
			break;
		default:
			break;
		}

		// This runs for every click, including ids no case handles, so the sheet always closes
		// after one tap.
		popWindow.dismiss();
	}

	private OnCallbackListener onCallbackListener;
    private View ll_weibo;

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}
}
