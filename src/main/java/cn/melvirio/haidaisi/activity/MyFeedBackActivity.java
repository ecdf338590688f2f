/*
 * Shows the user's feedback as two pager pages, FeedbackListFragment(1) and
 * FeedbackListFragment(2), with a tab strip above them. Tab taps and page swipes both end in
 * onClick, which keeps index, the tab colours, the underlines and the pager's current page in
 * step.
 */
package cn.melvirio.haidaisi.activity;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.haidaisi.R;
import cn.melvirio.haidaisi.adapter.ZmPagerAdapter;
import cn.melvirio.haidaisi.base.HdBaseActivity;
import cn.melvirio.haidaisi.fragment.FeedbackListFragment;
import cn.melvirio.haidaisi.weight.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyFeedBackActivity extends HdBaseActivity implements View.OnClickListener,LazyViewPager.OnPageChangeListener {

	private LinearLayout ll_tab1,ll_tab2;
	private TextView tv_tab1,tv_tab2;
	private View view_tab1,view_tab2;
	private LazyViewPager viewPager;
	/**
	 * Starts at 0, so the first tab counts as selected before any tap and its starting look comes
	 * from the layout.
	 */
	private int index;
	List<Fragment> listFragment;

	@Override
	public void onCreateThisActivity() {
		setContentView(R.layout.activity_my_feedback);
	}

	@Override
	public void initViews() {
		ll_tab1 = (LinearLayout) findViewById(R.id.ll_tab1);
		tv_tab1 = (TextView) findViewById(R.id.tv_tab1);
		view_tab1 = findViewById(R.id.view_tab1);
		ll_tab2 = (LinearLayout) findViewById(R.id.ll_tab2);
		tv_tab2 = (TextView) findViewById(R.id.tv_tab2);
		view_tab2 = findViewById(R.id.view_tab2);
		viewPager = (LazyViewPager) findViewById(R.id.viewPager);
		ll_tab1.setOnClickListener(this);
		ll_tab2.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void initData() {
		listFragment = new ArrayList<Fragment>();
		// The list order fixes the pages: FeedbackListFragment(1) is page 0 and
		// FeedbackListFragment(2) is page 1, matching index values 0 and 1.
		listFragment.add(new FeedbackListFragment(1));
		listFragment.add(new FeedbackListFragment(2));
		ZmPagerAdapter adapter = new ZmPagerAdapter(getSupportFragmentManager(), listFragment);
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_tab1:
			// Tapping the tab already selected returns early, which also ends the loop when the
			// pager calls back into onClick.
			if (index == 0) {
				return;
			}
			index = 0;
			break;
		case R.id.ll_tab2:
			if (index == 1) {
				return;
			}
			index = 1;
			break;
		}
		tv_tab1.setTextColor(ContextCompat.getColor(mActivity, index == 0 ? R.color.color_yellow : R.color.color_darker_grays));
		tv_tab2.setTextColor(ContextCompat.getColor(mActivity, index == 1 ? R.color.color_yellow : R.color.color_darker_grays));
		view_tab1.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
		view_tab2.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
		// Moves the pager only when it is on another page. For example, a swipe to page 1 calls
		// onPageSelected(1) and then onClick(ll_tab2), so index becomes 1; the pager is already on
		// page 1, so setCurrentItem is skipped.
		if (viewPager.getCurrentItem() != index) {
			viewPager.setCurrentItem(index);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
		case 0:
			onClick(ll_tab1);
			break;
		case 1:
			onClick(ll_tab2);
			break;
		}
	}
}
