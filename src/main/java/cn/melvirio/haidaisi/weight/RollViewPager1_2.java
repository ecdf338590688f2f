package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RollViewPager1_1 whose height is half its width.
 */
public class RollViewPager1_2 extends RollViewPager1_1 {

	public RollViewPager1_2(Context context) {
		super(context);
	}

	public RollViewPager1_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		setMeasuredDimension(width, width / 2);
		HomeRollViewPager.measurePages(this, width, width / 2);
	}
}
