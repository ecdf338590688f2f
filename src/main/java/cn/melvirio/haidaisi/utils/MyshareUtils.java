/*
 * Popup helpers for share panels: a full-width, wrap-height focusable popup that closes on an
 * outside touch, the screen width, and dimming the activity behind a popup.
 */
package cn.melvirio.haidaisi.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MyshareUtils {

	/** Focusable popup around view that closes on an outside touch. */
	public static PopupWindow getPopWindow(View view) {
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		return pop;
	}

	public static int getWindowWidth(Context context) {
		return AtyUtils.getScreenWidth(context);
	}

	/** Dims (alpha < 1) or restores (1) the activity window behind a popup. */
	public static void setBackAlpha(Context context, float alpha) {
		// Only an Activity owns a window to dim, so any other context is ignored.
		if (!(context instanceof Activity)) {
			return;
		}
		WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
		// alpha applies to the whole window, e.g. 0.5 leaves it half transparent until it is set
		// back to 1.
		lp.alpha = alpha;
		((Activity) context).getWindow().setAttributes(lp);
	}
}
