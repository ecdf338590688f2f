package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;

public class MyImageView2_3 extends MyImageView1_1 {

	public MyImageView2_3(Context context) {
		super(context);
	}

	public MyImageView2_3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 2/3 of the width. */
	@Override
	protected int heightFor(int width) {
		return width * 2 / 3;
	}
}
