package cn.melvirio.haidaisi.base;

import android.content.Context;

/**
 * Same dialog base as BaseDialog.
 */
public abstract class BaseDialog1 extends BaseDialog {

	public BaseDialog1(Context context) {
		super(context);
	}
}
