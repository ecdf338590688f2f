/*
 * A HomeRollViewPager subclass adding nothing, so it measures and rolls exactly as its parent.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.util.AttributeSet;

public class HomeRollViewPagerUser extends HomeRollViewPager {

	public HomeRollViewPagerUser(Context context) {
		super(context);
	}

	public HomeRollViewPagerUser(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
