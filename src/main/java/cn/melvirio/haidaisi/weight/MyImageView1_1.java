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
	 * Height is set from the measured width by heightFor; the height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, heightFor(width));
	}

	/** Square. */
	protected int heightFor(int width) {
		return width;
	}
}
