/*
 * A RelativeLayout whose height is forced to one quarter of the width it is given, with children
 * measured against those exact sizes.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout4_1 extends RelativeLayout {

	public RelativeLayout4_1(Context context) {
		super(context);
	}

	public RelativeLayout4_1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayout4_1(Context context, AttributeSet attrs, int defStyle) {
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
		// The cast truncates: a width of 1081 gives 270.25 and then 270.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				(int) (childWidthSize * 0.25), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
