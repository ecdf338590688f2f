// Replacement for the MarqueeView library: rolls the adapter's items upwards one at a time.
package com.xj.marqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.xj.marqueeview.base.CommonAdapter;

public class MarqueeView extends ViewFlipper {

	private static final int INTERVAL = 3000;
	private static final int DURATION = 500;

	public MarqueeView(Context context) {
		this(context, null);
	}

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(INTERVAL);
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private static Animation slide(float fromY, float toY) {
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		a.setDuration(DURATION);
		return a;
	}

	public void setAdapter(CommonAdapter adapter) {
		stopFlipping();
		removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getItemCount(); i++) {
			addView(adapter.getView(this, i));
		}
		if (getChildCount() > 1) {
			startFlipping();
		}
	}
}
