/*
 * Builds a bottom share sheet with four share targets and passes the stored title, text, URL,
 * picture string and a logo bitmap to SharedUtils.share2 for whichever target is tapped. The
 * constructor decodes the logo and builds the popup at once, so show can be called right after
 * construction. Showing dims the activity background to 0.7 alpha, and the dismiss listener
 * restores it to 1 on any close. ctx must be an Activity, because onClick casts it before sharing.
 */
package cn.melvirio.haidaisi.net;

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
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class SharedPop implements View.OnClickListener {



	Context ctx;

	String sharedPic;
	String title;
	String sharedText;
	String sharedUrl;
	private Bitmap sharedBit;

	public SharedPop(Context ctx, String sharedUrl, String title,
			String sharedPic,String sharedText) {
		this.ctx = ctx;
		this.title = title;
		this.sharedPic = sharedPic;
		this.sharedText=sharedText;
		this.sharedUrl = sharedUrl;
		// The logo is decoded once per instance and sent with every share, whichever target is
		// chosen.
		sharedBit = BitmapFactory.decodeResource(this.ctx.getResources(),
				R.drawable.logo);

		initPOp();

	}

	private void initPOp() {
		View popView = View.inflate(ctx, R.layout.popwin_share, null);

		popWindow = MyshareUtils.getPopWindow(popView);

		// The popup built by MyshareUtils is forced to the window width so the sheet spans the
		// screen.
		popWindow.setWidth(MyshareUtils.getWindowWidth(ctx));

		

		popView.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popWindow.dismiss();
					}
				});
		popWindow.setAnimationStyle(R.style.menu_anim_bottom);

		// The four share rows use this instance as their listener, so onClick's switch on the view
		// id picks the target; cancel has its own listener that only dismisses.
		popView.findViewById(R.id.ll_shared_weixin).setOnClickListener(this);
		popView.findViewById(R.id.ll_shared_pengyouquan).setOnClickListener(
				this);
		popView.findViewById(R.id.ll_shared_qq).setOnClickListener(this);
		popView.findViewById(R.id.ll_shared_qzone).setOnClickListener(this);

		// add OnDismissListener
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				MyshareUtils.setBackAlpha(ctx, 1f);

			}
		});

	}

	private PopupWindow popWindow;

	public void show(View v) {

		popWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		MyshareUtils.setBackAlpha(ctx, 0.7f);

	}

	/**
	 * The index order must match the case order in onClick, which reads indexes 0 to 3 by fixed
	 * position.
	 */
	protected String[] strname = { Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME };

	@Override
	public synchronized void onClick(View v) {

		// Dismissing first restores the background before the share flow starts; the Activity cast
		// below throws ClassCastException if ctx is not an Activity.
		popWindow.dismiss();
		switch (v.getId()) {
		case R.id.ll_shared_weixin:
			SharedUtils.share2((Activity) ctx, sharedUrl, title,sharedText, sharedBit,
					sharedPic, strname[0]);
			break;
		case R.id.ll_shared_pengyouquan:
			SharedUtils.share2((Activity) ctx, sharedUrl, title,sharedText, sharedBit,
					sharedPic, strname[1]);
			break;
		case R.id.ll_shared_qq:
			SharedUtils.share2((Activity) ctx, sharedUrl, title,sharedText, sharedBit,
					sharedPic, strname[2]);
			break;
		case R.id.ll_shared_qzone:
			SharedUtils.share2((Activity) ctx, sharedUrl, title, sharedText,sharedBit,
					sharedPic, strname[3]);
			break;

		default:
			break;
		}

	}

}
