package cn.melvirio.haidaisi.utils;

import an.melvirio.appoaframework.utils.MyUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

	/**
	 * The bitmap a Glide-loaded view shows: a cross-fade leaves a TransitionDrawable whose last
	 * layer is the image, and a GIF gives its first frame. Anything else gives null.
	 */
	public static Bitmap toBitmap(Drawable d) {
		if (d instanceof TransitionDrawable) {
			TransitionDrawable t = (TransitionDrawable) d;
			d = t.getDrawable(t.getNumberOfLayers() - 1);
		}
		if (d instanceof GlideBitmapDrawable) {
			return ((GlideBitmapDrawable) d).getBitmap();
		}
		if (d instanceof GifDrawable) {
			return ((GifDrawable) d).getFirstFrame();
		}
		return null;
	}

	/** Saves the bitmap as a JPEG under Pictures on a worker thread; callbacks run on that thread. */
	public static void savePhoto(final Context context, final Bitmap bitmap, final SaveResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream out = null;
				try {
					File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					if (dir == null) {
						dir = new File(context.getFilesDir(), "Pictures");
					}
					dir.mkdirs();
					File file = new File(dir, System.currentTimeMillis() + ".jpg");
					out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					callback.onSavedSuccess();
				} catch (Exception e) {
					callback.onSavedFailed();
				} finally {
					MyUtils.close(out);
				}
			}
		}).start();
	}

	public interface SaveResultCallback {
		void onSavedSuccess();

		void onSavedFailed();
	}
}
