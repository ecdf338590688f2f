/*
 * Base for popups that build their PopupWindow once: the constructor stores the context and
 * listener, then calls the subclass's initPop(Context), and its result becomes pop. Subclasses can
 * return initMatchWrapPop or initPop(view, w, h) for a focusable popup that closes on an outside
 * touch. showAsDown and dismissPop check isShowing first, so repeated calls do nothing.
 */
package cn.melvirio.haidaisi.popuwin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.melvirio.haidaisi.dialog.OnCallbackListener;

/**
 * Base of the app's popups: the constructor builds the popup through initPop.
 */
public abstract class BasePopWin implements View.OnClickListener {

	protected Context context;
	protected OnCallbackListener onCallbackListener;
	public PopupWindow pop;

	public BasePopWin(Context context, OnCallbackListener onCallbackListener) {
		this.context = context;
		this.onCallbackListener = onCallbackListener;
		// initPop runs inside the superclass constructor, before subclass field initializers, so
		// it may use only the context passed in and the two fields set above.
		this.pop = initPop(context);
	}

	public abstract PopupWindow initPop(Context context);

	public PopupWindow initMatchWrapPop(View view) {
		return initPop(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Focusable popup that closes on an outside touch. */
	public PopupWindow initPop(View view, int width, int height) {
		PopupWindow popupWindow = new PopupWindow(view, width, height, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public void showAsDown(View anchor, int x, int y) {
		if (pop != null && !pop.isShowing()) {
			pop.showAsDropDown(anchor, x, y);
		}
	}

	public void dismissPop() {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
	}
}
