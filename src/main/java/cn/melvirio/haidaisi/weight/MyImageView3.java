package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView3 extends ImageView {

	public MyImageView3(Context context) {
		super(context);
	}

	public MyImageView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
