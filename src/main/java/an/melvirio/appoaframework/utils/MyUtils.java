package an.melvirio.appoaframework.utils;

import an.melvirio.appoaframework.application.BaseApplication;

import android.content.Context;

import java.io.Closeable;
import java.math.BigDecimal;

/**
 * Static helpers for the application context, dp-to-pixel conversion, two-decimal formatting,
 * screen width and quiet closing of streams.
 */
public class MyUtils {

	public static Context getContext() {
		return BaseApplication.mApplication;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to nearest: 7 dp at density 1.5 is 10.5, giving 11 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Two decimals, rounded half up: 1.005 gives "1.01", 3 gives "3.00". */
	public static String get2Point(double value) {
		// Going through Double.toString keeps the short decimal form, so 1.005 is rounded from
		// "1.005" rather than from the double's slightly smaller binary value.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Closes the stream if there is one, ignoring errors. */
	public static void close(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception ignored) {
			}
		}
	}
}
