// Replacement for the Android-Image-Cropper library: starts CropImageActivity and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

	public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
	static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
	static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
	static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
	static final String EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT";

	private CropImage() {
	}

	public static ActivityBuilder activity(Uri uri) {
		return new ActivityBuilder(uri);
	}

	/** Null when the crop screen was left without a result. */
	public static ActivityResult getActivityResult(Intent data) {
		if (data == null || data.getParcelableExtra(EXTRA_RESULT) == null) {
			return null;
		}
		return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT));
	}

	public static final class ActivityBuilder {
		private final Uri source;
		private int aspectX = 1, aspectY = 1;

		ActivityBuilder(Uri source) {
			this.source = source;
		}

		/**
		 * Unlike the library, no check here rejects a ratio of zero or below; CropImageActivity
		 * raises such values to 1.
		 */
		public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
			aspectX = aspectRatioX;
			aspectY = aspectRatioY;
			return this;
		}

		public void start(Activity activity) {
			Intent intent = new Intent(activity, CropImageActivity.class);
			intent.putExtra(EXTRA_SOURCE, source);
			intent.putExtra(EXTRA_ASPECT_X, aspectX);
			intent.putExtra(EXTRA_ASPECT_Y, aspectY);
			activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	/**
	 * Holds only the cropped Uri, with no error.
	 */
	public static final class ActivityResult {
		private final Uri uri;

		ActivityResult(Uri uri) {
			this.uri = uri;
		}

		public Uri getUri() {
			return uri;
		}
	}
}
