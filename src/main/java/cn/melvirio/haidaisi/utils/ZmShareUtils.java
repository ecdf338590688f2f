package cn.melvirio.haidaisi.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Weibo sharing for one activity.
 */
public class ZmShareUtils {

	private final Activity activity;

	private ZmShareUtils(Activity activity) {
		this.activity = activity;
	}

	public static ZmShareUtils getInstance(Activity activity) {
		return new ZmShareUtils(activity);
	}

	/** Shares text and url to Weibo with the drawable as its picture. */
	public void shareToWeibo(String title, String text, int drawableRes, String url) {
		String imagePath = null;
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRes);
		if (bitmap != null) {
			imagePath = SharedUtils.saveBitmap(activity, bitmap);
		}
		SharedUtils.shareToSina(title + text, url, imagePath, null);
	}
}
