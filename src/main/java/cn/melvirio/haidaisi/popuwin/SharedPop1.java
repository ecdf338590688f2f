/*
 * Shows a centered share dialog at nine tenths of the window width that always shares directly and
 * has no callback hook. The constructor stores the url, title, picture and text, decodes the app
 * logo as the share bitmap and builds the window. show dims the background to 0.7, and the dismiss
 * listener restores it to 1. Each tap closes the window first and then hands the content to
 * SharedUtils.share2 with the platform name from strname, or to ZmShareUtils for Weibo.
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
import cn.melvirio.haidaisi.utils.MyshareUtils;
import cn.melvirio.haidaisi.utils.SharedUtils;
import cn.melvirio.haidaisi.utils.ZmShareUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharedPop1 implements View.OnClickListener {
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
	 * onClick picks entries by fixed index, so this order must match its cases.
	 */
	protected String[] strname = { Wechat.NAME, WechatMoments.NAME,
			QQ.NAME, QZone.NAME };

	public SharedPop1(Context ctx, String sharedUrl, String title,
			String sharedPic, String sharedText) {
		this.ctx = ctx;
		this.title = title;
		this.sharedPic = sharedPic;
		this.sharedText = sharedText;
		this.sharedUrl = sharedUrl;
		// This requires an Activity: the cast throws ClassCastException for any other Context.
		zmShareUtils = ZmShareUtils.getInstance((Activity) ctx);
		sharedBit = BitmapFactory.decodeResource(ctx.getResources(),
				R.drawable.logo);
		initPOp();
	}

	private void initPOp() {
		View popView = View.inflate(ctx, R.layout.popwin_share_friend, null);
		popWindow = MyshareUtils.getPopWindow(popView);
		// The division runs before the multiplication, so the remainder is dropped: a 1080 or a
		// 1089 pixel window both give 108 * 9 = 972.
		popWindow.setWidth(MyshareUtils.getWindowWidth(ctx) / 10 * 9);
		popView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});
		popWindow.setAnimationStyle(android.R.style.Animation_Toast);

		popView.findViewById(R.id.ll_shared_weixin).setOnClickListener(this);
		popView.findViewById(R.id.ll_shared_pengyouquan).setOnClickListener(
				this);
		popView.findViewById(R.id.ll_shared_qq).setOnClickListener(this);
		popView.findViewById(R.id.ll_shared_qzone).setOnClickListener(this);
		popView.findViewById(R.id.iv_sina).setOnClickListener(this);

		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyshareUtils.setBackAlpha(ctx, 1);
			}
		});
	}

	public void show(View parent) {
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		MyshareUtils.setBackAlpha(ctx, 0.7f);
	}

	@Override
	public synchronized void onClick(View v) {
		// Dismissing before dispatch restores the background alpha before the share starts. It
		// also closes the window for ids no case handles.
		popWindow.dismiss();
		switch (v.getId()) {
		case R.id.ll_shared_weixin:
			SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
					sharedBit, sharedPic, strname[0]);
			break;
		case R.id.ll_shared_pengyouquan:
			SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
					sharedBit, sharedPic, strname[1]);
			break;
		case R.id.ll_shared_qq:
			SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
					sharedBit, sharedPic, strname[2]);
			break;
		case R.id.ll_shared_qzone:
			SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,
					sharedBit, sharedPic, strname[3]);
			break;
		// The Weibo text is title followed directly by sharedUrl, with nothing between them.
		case R.id.iv_sina:
			// 分享到微博
			zmShareUtils.shareToWeibo("", title + sharedUrl, R.drawable.logo,
					"http://a.app.qq.com/o/simple.jsp?pkgname=cn.melvirio.haidaisi");
			break;
		default:
			break;
		}
	}

}
