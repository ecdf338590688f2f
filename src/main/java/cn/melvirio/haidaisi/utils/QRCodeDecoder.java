/*
 * Reads a QR or other barcode from an image file with ZXing, synchronously on the caller's thread;
 * any failure returns null.
 */
package cn.melvirio.haidaisi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeDecoder {

	/** Text of the code in the image file, or null when none is found. */
	public static String syncDecodeQRCode(String imagePath) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the image size and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			// Samples down so the longer side is near 1000 pixels or less, e.g. 4000x3000 gives
			// inSampleSize 4 and a 1000x750 bitmap.
			int sample = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1000);
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			if (bitmap == null) {
				return null;
			}
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			// TRY_HARDER trades speed for accuracy; decode throws when no code is found, and the
			// catch turns that into null.
			Result result = new MultiFormatReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			return null;
		}
	}
}
