/*
 * A TextView badge that hides itself when its text is empty. It attaches over a target view's
 * top-end corner by joining the target's FrameLayout parent or wrapping the target in a new one.
 */
package an.melvirio.appoaframework.weight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small badge placed over the top-right corner of a target view.
 */
public class MyBadgeView extends TextView {

	private boolean hideOnNull;

	public MyBadgeView(Context context) {
		this(context, null);
	}

	public MyBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// END|TOP gravity puts the badge in the top-end corner of whatever FrameLayout
		// setTargetView places it in.
		lp.gravity = Gravity.END | Gravity.TOP;
		setLayoutParams(lp);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setBadgeBackground(9, Color.RED);
		setHideOnNull(true);
	}

	public void setHideOnNull(boolean hideOnNull) {
		this.hideOnNull = hideOnNull;
		// Setting the current text again reapplies the visibility rule in setText under the new
		// flag.
		setText(getText());
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// With hideOnNull on, null or "" text makes the badge GONE; any other text, or the flag
		// off, shows it.
		if (hideOnNull && TextUtils.isEmpty(text)) {
			setVisibility(View.GONE);
		} else {
			setVisibility(View.VISIBLE);
		}
		super.setText(text, type);
	}

	public void setBadgeMargin(int dipMargin) {
		int px = dip2Px(dipMargin);
		// The cast relies on the FrameLayout params set in the constructor; params of another type
		// would throw here.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.setMargins(px, px, px, px);
		setLayoutParams(lp);
	}

	public void setBadgeBackground(int dipRadius, int badgeColor) {
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(dip2Px(dipRadius));
		bg.setColor(badgeColor);
		setBackgroundDrawable(bg);
	}

	/** Wraps the target in a FrameLayout (in its place) and adds this badge on top of it. */
	public void setTargetView(View target) {
		// Detaching first means the badge is never in two parents; with a null target it simply
		// stays detached.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent parent = target.getParent();
		// A FrameLayout parent already stacks its children, so the badge is added next to the
		// target; a target with no parent gets no badge.
		if (parent instanceof FrameLayout) {
			((FrameLayout) parent).addView(this);
		} else if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams targetLp = target.getLayoutParams();
			group.removeView(target);
			FrameLayout container = new FrameLayout(getContext());
			// The container takes the target's index and layout params, so its place in the
			// parent's layout does not change.
			group.addView(container, index, targetLp);
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.addView(this);
		}
	}

	private int dip2Px(float dip) {
		return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
