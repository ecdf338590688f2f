/*
 * A RelativeLayout whose height is forced to one third of its width minus 20 pixels, with children
 * measured against those exact sizes.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeLayout5_2 extends RelativeLayout {

	public RelativeLayout5_2(Context context) {
		super(context);
	}

	public RelativeLayout5_2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayout5_2(Context context, AttributeSet attrs, int defStyle) {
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
		// Integer division comes first, then the fixed pixel offset: a width of 1080 gives 360 -
		// 20 = 340.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				childWidthSize / 3 - 20, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
