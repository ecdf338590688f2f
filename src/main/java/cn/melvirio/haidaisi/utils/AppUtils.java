package cn.melvirio.haidaisi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import cn.melvirio.haidaisi.application.MyApplication;

import java.io.ByteArrayOutputStream;

public class AppUtils {

	/** Logged in: the login flag is set and a user id is known. */
	public static boolean islogin() {
		if (MyApplication.getInstance() == null || TextUtils.isEmpty(MyApplication.mID)) {
			return false;
		}
		return (Boolean) SpUtils.getData(MyApplication.getInstance(), "is_login", false);
	}

	public static void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	// Media addresses from the server are plain Base64 of the UTF-8 path.
	public static String toDecode(String str) {
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/** Base64 (NO_WRAP) of the bitmap compressed as JPEG; "" for null. */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Date part of a server date-time: "2020-05-01 10:00:00" or "2020-05-01T10:00:00" give "2020-05-01". */
	public static String getFormatData(String date) {
		if (TextUtils.isEmpty(date)) {
			return "";
		}
		String d = date.trim();
		int cut = d.indexOf(' ');
		if (cut < 0) {
			cut = d.indexOf('T');
		}
		return (cut > 0 ? d.substring(0, cut) : d).replace('/', '-');
	}

	/** Draws the view laid out at width x height into a new bitmap. */
	public static Bitmap getViewBitmap(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
