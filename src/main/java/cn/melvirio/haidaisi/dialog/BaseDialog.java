/*
 * Every shape helper here goes through initMatchDialog; initWrapDialog then narrows the window to
 * its content's width.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * base.BaseDialog with a result callback, click handling and more window shapes.
 */
public abstract class BaseDialog extends cn.melvirio.haidaisi.base.BaseDialog implements View.OnClickListener {

	/**
	 * Stays null under the one-argument constructor, so subclasses must check it before calling.
	 */
	protected OnCallbackListener onCallbackListener;

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context);
		// super already ran initDialog, so initDialog cannot see this listener; it is set only
		// afterwards.
		this.onCallbackListener = onCallbackListener;
	}

	public Dialog initCenterToastDialog(View view, Context context) {
		// Content-sized and centred, with the platform toast animation.
		return initWrapDialog(view, context, Gravity.CENTER, android.R.style.Animation_Toast);
	}

	public Dialog initBottomInputMethodDialog(View view, Context context) {
		// Full width at the bottom, animated like the soft keyboard.
		return initMatchWrapDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod);
	}

	public Dialog initMatchWrapDialog(View view, Context context, int gravity, int animStyle) {
		return initMatchDialog(view, context, gravity, animStyle);
	}

	/** Dialog sized to its content. */
	public Dialog initWrapDialog(View view, Context context, int gravity, int animStyle) {
		Dialog dialog = initMatchDialog(view, context, gravity, animStyle);
		Window window = dialog.getWindow();
		if (window != null) {
			// Only the width changes; the height keeps whatever initMatchDialog set.
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
		}
		return dialog;
	}

	/**
	 * Does nothing here; subclasses that register themselves as click listener override it.
	 */
	@Override
	public void onClick(View v) {
	}
}
