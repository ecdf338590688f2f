/*
 * A RelativeLayout whose height is forced to two fifths of the width it is given, with children
 * measured against those exact sizes.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout2_5 extends RelativeLayout {

	public RelativeLayout2_5(Context context) {
		super(context);
	}

	public RelativeLayout2_5(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayout2_5(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize(0, spec) yields the spec's size for EXACTLY and AT_MOST, and 0 for
		// UNSPECIFIED.
		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		// Integer math multiplies first: a width of 1080 gives 1080*2/5 = 432.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize * 2 / 5, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
