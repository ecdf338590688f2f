package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Auto-rolling banner of RollViewPager1_1 (setMyAdapter, initPointList). A height fixed by the
 * layout is kept; otherwise the pager stays square.
 */
public class HomeRollViewPager extends RollViewPager1_1 {

	public HomeRollViewPager(Context context) {
		super(context);
	}

	public HomeRollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			int height = MeasureSpec.getSize(heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), height);
			measurePages(this, getMeasuredWidth(), height);
		}
	}

	/**
	 * Measures the pages again to the pager's new size.
	 */
	static void measurePages(RollViewPager1_1 pager, int width, int height) {
		int childWidth = MeasureSpec.makeMeasureSpec(
				width - pager.getPaddingLeft() - pager.getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(
				height - pager.getPaddingTop() - pager.getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View child = pager.getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidth, childHeight);
			}
		}
	}
}
