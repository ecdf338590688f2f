/*
 * Builds an auto-rolling banner: one ImageView per data item, drawn and made clickable through
 * BannerEvent and set into the pager, with an optional row of dots that follows the selected page.
 * With more than one item, a main-thread Handler advances the page every INTERVAL ms and wraps to
 * the first; the timer is removed while the pager is detached and restarted on reattach.
 */
package cn.melvirio.haidaisi.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.haidaisi.adapter.ZmImageAdapter;
import cn.melvirio.haidaisi.weight.RollViewPager1_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills a banner pager with one picture per item (drawn by the BannerEvent), a dot per page, and
 * moves to the next page every 4 s.
 */
public class BannerUtils<T> {

	private static final int INTERVAL = 4000;
	private final List<ImageView> dots = new ArrayList<ImageView>();
	/**
	 * Bound to the main looper so page changes run on the UI thread, whatever thread builds the
	 * banner.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** isCircle is kept for the callers' signature; every banner rolls round. */
	public BannerUtils(final Activity activity, final BannerEvent event, final List<T> data, final RollViewPager1_2 pager,
			LinearLayout points, boolean isCircle) {
		// Null data or pager leaves everything unset; an empty list gives an empty pager and no
		// timer.
		if (data == null || pager == null) {
			return;
		}
		List<ImageView> views = new ArrayList<ImageView>();
		for (int i = 0; i < data.size(); i++) {
			final int index = i;
			final ImageView iv = new ImageView(activity);
			event.disPlayBannerImages(data, i, iv);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					event.clickPic(data, index, iv);
				}
			});
			views.add(iv);
		}
		pager.setAdapter(new ZmImageAdapter(views));
		if (points != null) {
			points.removeAllViews();
			int size = AtyUtils.dip2px(activity, 6);
			for (int i = 0; i < data.size(); i++) {
				ImageView dot = new ImageView(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				// Dots are 6 dp square, with a 6 dp gap before each one except the first.
				lp.leftMargin = i == 0 ? 0 : size;
				points.addView(dot, lp);
				dots.add(dot);
			}
			selectDot(0);
		}
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		if (data.size() > 1) {
			final Runnable roll = new Runnable() {
				@Override
				public void run() {
					if (!activity.isFinishing()) {
						// The modulo wraps the last page to the first, e.g. with 3 items page 2
						// goes to 0.
						pager.setCurrentItem((pager.getCurrentItem() + 1) % data.size());
						// Re-posts itself to keep rolling; once the activity is finishing it stops
						// rescheduling.
						handler.postDelayed(this, INTERVAL);
					}
				}
			};
			handler.postDelayed(roll, INTERVAL);
			pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					// Removing first keeps a single pending roll, so repeated attaches do not
					// speed the banner up.
					handler.removeCallbacks(roll);
					handler.postDelayed(roll, INTERVAL);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeCallbacks(roll);
				}
			});
		}
	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.size(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// The selected dot is solid white and the others are white at about half alpha.
			d.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
			dots.get(i).setImageDrawable(d);
		}
	}
}
