/*
 * A SlideListView that measures to the full height of all its rows instead of scrolling inside a
 * fixed height.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;

import com.roamer.slidelistview.SlideListView;

public class NoScrollSlideListView extends SlideListView {

	public NoScrollSlideListView(Context context) {
		super(context);
	}

	public NoScrollSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollSlideListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size that fits a MeasureSpec's size bits, since its top two bits carry the
		// mode. AT_MOST lets the list grow to its content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
