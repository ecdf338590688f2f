package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;

public class MyImageView1_2 extends MyImageView1_1 {

	public MyImageView1_2(Context context) {
		super(context);
	}

	public MyImageView1_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 1/2 of the width. */
	@Override
	protected int heightFor(int width) {
		return width * 1 / 2;
	}
}
