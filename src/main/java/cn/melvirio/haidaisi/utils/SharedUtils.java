/*
 * Builds ShareSDK share parameters and sends them to one platform. Most methods fill a web-page
 * share through webPage, add site fields for QZone or make a text-only share for Sina, and pass it
 * to share, which looks up the platform by name and attaches the listener. share2 also saves a
 * fallback logo to the cache and reports the outcome as a toast on the UI thread.
 */
package cn.melvirio.haidaisi.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Sharing through ShareSDK platforms.
 */
public class SharedUtils {

	/**
	 * Shares a web page (url, title, text) to the named platform, with picUrl as its picture, or
	 * the logo when there is no picUrl; the outcome is shown as a toast.
	 */
	public static void share2(final Activity activity, String url, String title, String text, Bitmap logo,
			String picUrl, String platformName) {
		// imagePath is null here, so webPage sets a picture only when picUrl is present.
		Platform.ShareParams sp = webPage(title, text, url, picUrl, null);
		sp.setSite(title);
		sp.setSiteUrl(url);
		if (TextUtils.isEmpty(picUrl) && logo != null) {
			// The logo is written to the cache first because setImagePath takes a file path; if
			// saving fails the path is empty.
			sp.setImagePath(saveBitmap(activity, logo));
		}
		share(platformName, sp, new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				// The listener may be called off the main thread, so each toast goes through
				// runOnUiThread.
				toast(activity, "分享成功");
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
				toast(activity, "分享失败");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				toast(activity, "取消分享");
			}
		});
	}

	public static void shareToWx(String title, String text, String url, String imageUrl, String site,
			String imagePath, PlatformActionListener listener) {
		share(Wechat.NAME, webPage(title, text, url, imageUrl, imagePath), listener);
	}

	public static void shareToWzone(String title, String url, String imageUrl, String text, String imagePath,
			PlatformActionListener listener) {
		share(WechatMoments.NAME, webPage(title, text, url, imageUrl, imagePath), listener);
	}

	public static void shareToQQ(String title, String imagePath, String text, String url, String imageUrl,
			PlatformActionListener listener) {
		share(QQ.NAME, webPage(title, text, url, imageUrl, imagePath), listener);
	}

	public static void shareToQzone(String title, String imagePath, String text, String titleUrl, String imageUrl,
			String site, String siteUrl, PlatformActionListener listener) {
		Platform.ShareParams sp = webPage(title, text, titleUrl, imageUrl, imagePath);
		sp.setSite(site);
		sp.setSiteUrl(siteUrl);
		share(QZone.NAME, sp, listener);
	}

	public static void shareToSina(String text, String url, String imagePath, PlatformActionListener listener) {
		Platform.ShareParams sp = new Platform.ShareParams();
		// Sina gets no web-page type; the link is appended to the text, e.g. text "Hi" and url u
		// post "Hi u".
		sp.setText(text + " " + url);
		if (!TextUtils.isEmpty(imagePath)) {
			setImage(sp, imagePath);
		}
		share(SinaWeibo.NAME, sp, listener);
	}

	private static Platform.ShareParams webPage(String title, String text, String url, String imageUrl,
			String imagePath) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(title);
		// The same url serves as both the title link and the page URL.
		sp.setTitleUrl(url);
		sp.setText(text);
		sp.setUrl(url);
		// A remote imageUrl wins over imagePath; with both empty the share carries no picture.
		if (!TextUtils.isEmpty(imageUrl)) {
			sp.setImageUrl(imageUrl);
		} else if (!TextUtils.isEmpty(imagePath)) {
			setImage(sp, imagePath);
		}
		return sp;
	}

	/** A picture given as a web address or a server path goes in as a URL, a local file as a path. */
	private static void setImage(Platform.ShareParams sp, String image) {
		// An existing local file wins even if its name starts with http; e.g. "/img/a.jpg" missing
		// on the device becomes API.IP followed by "/img/a.jpg".
		if (new File(image).exists()) {
			sp.setImagePath(image);
		} else if (image.startsWith("http")) {
			sp.setImageUrl(image);
		} else {
			sp.setImageUrl(cn.melvirio.haidaisi.net.API.IP + image);
		}
	}

	private static void share(String platformName, Platform.ShareParams sp, PlatformActionListener listener) {
		Platform platform = ShareSDK.getPlatform(platformName);
		// An unknown platform name drops the share silently, with no listener callback.
		if (platform == null) {
			return;
		}
		if (listener != null) {
			// A null listener leaves the platform's current listener unchanged.
			platform.setPlatformActionListener(listener);
		}
		platform.share(sp);
	}

	/** Writes the bitmap to the app cache as a PNG and returns its path ("" on failure). */
	static String saveBitmap(Activity activity, Bitmap bitmap) {
		// Named after the bitmap's generation id, so an unchanged bitmap reuses one file and a
		// modified one gets a new file.
		File file = new File(activity.getCacheDir(), "share_" + bitmap.getGenerationId() + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			// The finally block closes the stream before the caller receives the path.
			return file.getAbsolutePath();
		} catch (Exception e) {
			return "";
		} finally {
			MyUtils.close(out);
		}
	}

	private static void toast(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showToast(activity, msg);
			}
		});
	}
}
