// Replacement for the Android-Image-Cropper library: center-crops the image to the aspect ratio and returns a cache file.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CropImageActivity extends Activity {

	private static final int MAX_SIDE = 2048;

	/**
	 * Unlike the library, no crop screen is shown: the image is cut from its center and the
	 * activity finishes inside onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
		int aspectX = Math.max(1, intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 1));
		int aspectY = Math.max(1, intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
		Uri result = null;
		try {
			if (source != null) {
				result = crop(source, aspectX, aspectY);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (result != null) {
			setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, result));
		} else {
			// The library reports a failed crop with its own error result code; here it comes back
			// as RESULT_CANCELED.
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private Uri crop(Uri source, int aspectX, int aspectY) throws IOException {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		decode(source, bounds);
		if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = decode(source, options);
		if (bitmap == null) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int cropW = w;
		int cropH = w * aspectY / aspectX;
		if (cropH > h) {
			cropH = h;
			cropW = h * aspectX / aspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
		File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
		return Uri.fromFile(file);
	}

	private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = getContentResolver().openInputStream(uri);
		if (in == null) {
			return null;
		}
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
