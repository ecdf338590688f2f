package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView1_2 extends ImageView {

	public MyImageView1_2(Context context) {
		super(context);
	}

	public MyImageView1_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height is set to 1/2 of the measured width; the height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width * 1 / 2);
	}
}
