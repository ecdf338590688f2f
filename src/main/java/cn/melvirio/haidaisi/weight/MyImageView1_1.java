package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView1_1 extends ImageView {

	public MyImageView1_1(Context context) {
		super(context);
	}

	public MyImageView1_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height is set to the measured width (square); the height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width);
	}
}
