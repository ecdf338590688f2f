package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView2_5 extends ImageView {

	public MyImageView2_5(Context context) {
		super(context);
	}

	public MyImageView2_5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height is set to 2/5 of the measured width; the height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width * 2 / 5);
	}
}
