/*
 * A ConstraintLayout subclass that only passes both constructors through, adding no behavior of
 * its own.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.support.constraint.ConstraintLayout;

public class MyConstraintLayout extends ConstraintLayout {

	public MyConstraintLayout(Context context) {
		super(context);
	}

	public MyConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
