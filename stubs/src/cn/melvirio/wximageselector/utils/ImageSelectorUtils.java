// Replacement for the image-selector module: opens the picker, whose result holds the paths under "select_result".
package cn.melvirio.wximageselector.utils;

import android.app.Activity;
import android.content.Intent;

import cn.melvirio.wximageselector.ImageSelectorActivity;

public class ImageSelectorUtils {

	public static final String SELECT_RESULT = "select_result";

	public static void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount) {
		Intent intent = new Intent(activity, ImageSelectorActivity.class);
		intent.putExtra(ImageSelectorActivity.EXTRA_SINGLE, isSingle);
		intent.putExtra(ImageSelectorActivity.EXTRA_MAX, maxSelectCount);
		activity.startActivityForResult(intent, requestCode);
	}
}
