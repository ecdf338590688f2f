package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MyImageView2_3 extends ImageView {

	public MyImageView2_3(Context context) {
		super(context);
	}

	public MyImageView2_3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Height is set to 2/3 of the measured width; the height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width * 2 / 3);
	}
}
