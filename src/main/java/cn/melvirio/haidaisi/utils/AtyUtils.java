/*
 * Static helpers shared by activities: text and number formatting, input checks, image loading
 * through Universal Image Loader, carousel and dialog setup, clipboard, dialer and browser
 * intents, cache clearing, package version lookup and the app-update flow. Most methods hand off
 * to L, ToastUtils, MyUtils, AppUtils or ZmNetUtils and keep no state of their own.
 */
package cn.melvirio.haidaisi.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.haidaisi.activity.ShowImageListActivity;
import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.dialog.DownLoadDialog;
import cn.melvirio.haidaisi.listener.HintDialogListener;
import cn.melvirio.haidaisi.listener.LoadingBitmapListener;
import cn.melvirio.haidaisi.net.API;
import cn.melvirio.haidaisi.net.ZmNetUtils;
import cn.melvirio.haidaisi.weight.RollViewPager1_1;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AtyUtils {

	public static void i(String tag, String msg) {
		L.i(tag, msg);
	}

	/** flag: true for input checks; both show a short toast. */
	public static void showShort(Context context, String msg, boolean flag) {
		ToastUtils.showToast(context, msg);
	}

	public static String getText(TextView tv) {
		// Trimmed, so text made only of spaces counts as empty in isTextEmpty.
		return tv.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView tv) {
		return TextUtils.isEmpty(getText(tv));
	}

	/** 11 digits starting with 1. */
	public static boolean isMobile(String mobile) {
		// matches needs the whole string to fit, e.g. "13812345678" passes while "+8613812345678"
		// and "1381234567" fail.
		return mobile != null && mobile.matches("1\\d{10}");
	}

	/** Middle four digits hidden: 13812345678 gives 138****5678. */
	public static String formatMobile(String mobile) {
		// Null or shorter input comes back unmasked, null as an empty string; longer input keeps
		// everything from index 7, so 12 digits show five after the stars.
		if (mobile == null || mobile.length() < 11) {
			return mobile == null ? "" : mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	public static String get2Point(double value) {
		return MyUtils.get2Point(value);
	}

	/** Text that is not a number gives "0.00". */
	public static String get2Point(String value) {
		try {
			// trim throws on null, which lands in the catch and also gives "0.00".
			return get2Point(Double.parseDouble(value.trim()));
		} catch (Exception e) {
			return "0.00";
		}
	}

	public static String getFormatData(String date) {
		return AppUtils.getFormatData(date);
	}

	public static int dip2px(Context context, float dpValue) {
		return MyUtils.dip2px(context, dpValue);
	}

	public static int getScreenWidth(Context context) {
		return MyUtils.getWindowWidth(context);
	}

	public static DisplayImageOptions getDisplayImageOptions(int defaultRes) {
		// One default picture covers loading, an empty URL and failure; pictures are cached in
		// memory and on disc, scaled down by powers of two and decoded as RGB_565, two bytes per
		// pixel instead of four.
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public static void loadingBitmap(String url, ImageView imageView, int defaultRes, final LoadingBitmapListener listener) {
		// A null listener just shows the picture; a completed load that brings no bitmap is
		// reported as a failure, and cancellation reports nothing.
		ImageLoader.getInstance().displayImage(url, imageView, getDisplayImageOptions(defaultRes), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (listener != null) {
					listener.loadingBitmapFailed();
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (listener != null) {
					if (loadedImage != null) {
						listener.loadingBitmapSuccess(loadedImage);
					} else {
						listener.loadingBitmapFailed();
					}
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}

	/**
	 * Auto-rolling picture carousel with an "n/total" label; a tap opens the pictures full screen
	 * (ShowImageListActivity, which checks the grade itself before saving).
	 */
	public static void initRollTop(final Activity activity, RollViewPager1_1 vp, TextView tvPages,
			final ArrayList<String> urls, String grade) {
		// A null list leaves the pager and page label untouched.
		if (urls == null) {
			return;
		}
		final ArrayList<String> fullUrls = new ArrayList<String>();
		List<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < urls.size(); i++) {
			String url = urls.get(i);
			// Relative paths get the server prefix API.IP; addresses starting with http and null
			// entries pass unchanged.
			fullUrls.add(url != null && !url.startsWith("http") ? API.IP + url : url);
		}
		for (int i = 0; i < fullUrls.size(); i++) {
			// Captured per picture so the viewer opens at the tapped page.
			final int index = i;
			ImageView iv = new ImageView(activity);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoader.getInstance().displayImage(fullUrls.get(i), iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The viewer receives the whole prefixed list under "ImageList" and the start
					// index under "page".
					activity.startActivity(new Intent(activity, ShowImageListActivity.class)
							.putStringArrayListExtra("ImageList", fullUrls).putExtra("page", index));
				}
			});
			views.add(iv);
		}
		vp.setMyAdapter(new ZmImageAdapter(views));
		vp.initPageText(views.size(), tvPages);
	}

	/** Dialog in the given style holding view, placed by gravity; the caller shows it. */
	public static Dialog showDilaog(Context context, View view, int styleRes, int gravity) {
		// Window size and background come from styleRes alone; only the gravity is set here.
		Dialog dialog = new Dialog(context, styleRes);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(gravity);
		}
		return dialog;
	}

	/** Full-width, untitled dialog holding view, placed by gravity, with the window animation. */
	public static Dialog getDialog(View view, Context context, int gravity, int animStyle) {
		Dialog dialog = new Dialog(context);
		// requestWindowFeature must come before setContentView, or the platform throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Clearing the decor padding and forcing MATCH_PARENT width lets the content span the
			// screen from edge to edge.
			window.getDecorView().setPadding(0, 0, 0, 0);
			window.setGravity(gravity);
			window.setWindowAnimations(animStyle);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		return dialog;
	}

	public static void showHintDialog(Context context, String title, String msg, final HintDialogListener listener) {
		// Cancel just closes the dialog; only confirm reaches the listener, after dismissing.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.clickConfirmButton();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public static void copyText(Activity activity, String text) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			// The toast is shown only when the clipboard service was found.
			cm.setPrimaryClip(ClipData.newPlainText("text", text));
			ToastUtils.showToast(activity, "已复制到剪贴板");
		}
	}

	/** Opens the dialer with the number filled in. */
	public static void callPhone(Activity activity, String phone) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void openBrowser(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void clearAllCache(Context context) {
		// The internal and external cache folders are emptied but kept, then Universal Image
		// Loader's memory and disc caches are cleared too.
		deleteDir(context.getCacheDir());
		if (context.getExternalCacheDir() != null) {
			deleteDir(context.getExternalCacheDir());
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
	}

	private static void deleteDir(File dir) {
		// listFiles returns null for a missing or unreadable folder, which ends that branch
		// quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children go first because File.delete fails on a folder that is not empty.
				deleteDir(f);
			}
			f.delete();
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		// A failed lookup gives 0 here and an empty name below.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/** Downloads the new APK: at once on Wi-Fi, after a confirm on mobile data. */
	public static void update(final Context context, final String apkUrl) {
		// With no connection ZmNetUtils.setNetworkConnect is called instead and nothing is
		// downloaded.
		if (!ZmNetUtils.isNetworkConnect(context)) {
			ZmNetUtils.setNetworkConnect(context);
		} else if (ZmNetUtils.isWifi(context)) {
			// The flag passed to DownLoadDialog.download is true on Wi-Fi and false after the
			// mobile-data confirm.
			new DownLoadDialog(context).download(apkUrl, true);
		} else {
			showHintDialog(context, "更新提示", "当前不是Wifi网络，是否继续下载？", new HintDialogListener() {
				@Override
				public void clickConfirmButton() {
					new DownLoadDialog(context).download(apkUrl, false);
				}
			});
		}
	}
}
