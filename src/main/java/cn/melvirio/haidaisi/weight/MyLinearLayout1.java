package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout1 extends LinearLayout {

	public MyLinearLayout1(Context context) {
		super(context);
	}

	public MyLinearLayout1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
