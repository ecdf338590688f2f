package cn.melvirio.haidaisi.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.haidaisi.utils.AtyUtils;

/**
 * Base of the app's dialogs: the constructor builds the dialog through initDialog, so the views a
 * subclass sets up there are ready right after construction.
 */
public abstract class BaseDialog {

	protected Context context;
	public Dialog dialog;

	public BaseDialog(Context context) {
		this.context = context;
		this.dialog = initDialog(context);
	}

	public abstract Dialog initDialog(Context context);

	/** Full-width dialog holding view, placed by gravity, with the given window animation. */
	public Dialog initMatchDialog(View view, Context context, int gravity, int animStyle) {
		return AtyUtils.getDialog(view, context, gravity, animStyle);
	}

	public void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
