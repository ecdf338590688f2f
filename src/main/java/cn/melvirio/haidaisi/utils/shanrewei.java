package cn.melvirio.haidaisi.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class shanrewei {

	/** PNG bytes of the bitmap (e.g. a WeChat thumbnail). */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
