/*
 * A LinearLayout subclass with no behavior of its own, usable by this class name in layouts.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomMenu extends LinearLayout {

	public CustomMenu(Context context) {
		super(context);
	}

	public CustomMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
