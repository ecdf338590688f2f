/*
 * A RelativeLayout fixed at one fifth of the screen width, whatever width its parent offers, while
 * keeping the height its parent's spec gives.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.melvirio.haidaisi.utils.AtyUtils;

public class RelativeLayoutOrder extends RelativeLayout {

	public RelativeLayoutOrder(Context context) {
		super(context);
	}

	public RelativeLayoutOrder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RelativeLayoutOrder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		// The parent's width spec is ignored here. The width is the value from
		// AtyUtils.getScreenWidth divided by 5, so 1080 gives 216.
		int childWidthSize = AtyUtils.getScreenWidth(getContext()) / 5;
		// This is read after setMeasuredDimension, so it is the parent spec's height, or 0 when
		// that spec is UNSPECIFIED.
		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
