package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows the given views one after another, switching every 3 seconds.
 */
public class UPMarqueeView extends ViewFlipper {

	public UPMarqueeView(Context context) {
		super(context);
	}

	public UPMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViews(List<View> views) {
		stopFlipping();
		removeAllViews();
		if (views == null) {
			return;
		}
		for (int i = 0; i < views.size(); i++) {
			addView(views.get(i));
		}
		setFlipInterval(3000);
		if (views.size() > 1) {
			startFlipping();
		}
	}
}
