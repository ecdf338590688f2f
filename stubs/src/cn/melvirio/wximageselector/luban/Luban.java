// Replacement for the image-selector module's Luban compressor: downsamples an image and writes it as JPEG to the target dir.
package cn.melvirio.wximageselector.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Luban {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 60;

	private final Context context;
	private File file;
	private String targetDir;
	private OnCompressListener listener;

	private Luban(Context context) {
		this.context = context;
	}

	public static Luban with(Context context) {
		return new Luban(context);
	}

	public Luban load(File file) {
		this.file = file;
		return this;
	}

	public Luban setTargetDir(String targetDir) {
		this.targetDir = targetDir;
		return this;
	}

	public Luban setCompressListener(OnCompressListener listener) {
		this.listener = listener;
		return this;
	}

	public void launch() {
		final Handler main = new Handler(Looper.getMainLooper());
		if (listener != null) {
			listener.onStart();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File result = null;
				Throwable error = null;
				try {
					result = compress();
				} catch (Throwable e) {
					error = e;
				}
				final File out = result;
				final Throwable err = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener == null) {
							return;
						}
						if (out != null) {
							listener.onSuccess(out);
						} else {
							listener.onError(err);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Unlike the Luban library, which turns a JPEG upright by its EXIF orientation before saving,
	 * this stub writes the decoded pixels as they are, since BitmapFactory ignores that tag, so a
	 * photo stored with a rotation flag can come out sideways.
	 */
	private File compress() throws IOException {
		if (file == null || !file.exists()) {
			throw new IOException("no image file");
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IOException("not an image: " + file);
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + file);
		}
		File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
		dir.mkdirs();
		File out = new File(dir, "luban_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
		} finally {
			fos.close();
		}
		return out;
	}
}
