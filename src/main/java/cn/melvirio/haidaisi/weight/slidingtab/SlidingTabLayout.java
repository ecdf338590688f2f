package cn.melvirio.haidaisi.weight.slidingtab;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Row of title tabs bound to a ViewPager: a tap moves the pager (onTabSelect) or reports a tap
 * on the current tab (onTabReselect); paging marks the matching tab and scrolls it into view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	private static final int COLOR_NORMAL = Color.parseColor("#333333");
	private static final int COLOR_SELECTED = Color.parseColor("#FF4111");

	private LinearLayout tabsContainer;
	private ViewPager viewPager;
	private int currentTab;
	private OnTabSelectListener listener;

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentTab = position;
			updateTabs();
		}
	};

	public SlidingTabLayout(Context context) {
		super(context);
		init(context);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager vp, List<String> titles) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
		}
		viewPager = vp;
		viewPager.addOnPageChangeListener(pageListener);
		tabsContainer.removeAllViews();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < titles.size(); i++) {
			TextView tab = new TextView(getContext());
			tab.setText(titles.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setPadding(padding, padding, padding, padding);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager.getCurrentItem() != position) {
						viewPager.setCurrentItem(position);
						if (listener != null) {
							listener.onTabSelect(position);
						}
					} else if (listener != null) {
						listener.onTabReselect(position);
					}
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		currentTab = viewPager.getCurrentItem();
		updateTabs();
	}

	public void setCurrentTab(int currentTab) {
		this.currentTab = currentTab;
		if (viewPager != null) {
			viewPager.setCurrentItem(currentTab);
		}
		updateTabs();
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		this.listener = listener;
	}

	private void updateTabs() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == currentTab ? COLOR_SELECTED : COLOR_NORMAL);
			tab.setSelected(i == currentTab);
		}
		final View selected = tabsContainer.getChildAt(currentTab);
		if (selected != null) {
			post(new Runnable() {
				@Override
				public void run() {
					scrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}
}
