/*
 * A base fragment that builds a layout in code: a top slot, a pull-to-refresh scroll area that
 * fills the space left over, a bottom slot, and a corner overlay. Subclasses fill the scroll area
 * from initContent through setContent and set up their own views in initViewss. They also choose
 * single or two-way refresh through setRefreshMode and react in onRefresh and onLoadMore. The
 * fields pageindex, isMore and isFirst hold the paging state, which the refresh callbacks reset or
 * advance.
 */
package cn.melvirio.haidaisi.fragment;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.melvirio.haidaisi.base.HdBaseFragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

/**
 * Implements both refresh listener types so it can be registered as whichever one the chosen pull
 * mode needs.
 */
public abstract class RefreshScrollViewFragment extends HdBaseFragment implements OnRefreshListener<ScrollView>, OnRefreshListener2<ScrollView> {

	public FrameLayout topLayout, bottomLayout, endLayout;
	public RelativeLayout rootLayout;
	public PullToRefreshScrollView mPullToRefreshScrollView;
	public ScrollView mScrollView;

	/**
	 * Stays false until initViews has finished, so pull callbacks that fire earlier only update
	 * the label and never touch paging or call onRefresh or onLoadMore.
	 */
	private boolean isInit = false;
	private boolean isBoth = false;

	public int pageindex = 1;
	/**
	 * Subclasses set this to true when another page exists; pulling up loads the next page only
	 * while it is true.
	 */
	public boolean isMore = false;
	public boolean isFirst = true;

	@Override
	public View onCreateThisFragment(LayoutInflater inflater, ViewGroup container) {
		// The vertical column fills the RelativeLayout, and endLayout is added after it, so
		// endLayout draws on top at the bottom-right corner with 16dp padding.
		rootLayout = new RelativeLayout(getActivity());
		LinearLayout rootLinear = new LinearLayout(getActivity());
		rootLinear.setOrientation(LinearLayout.VERTICAL);
		topLayout = new FrameLayout(getActivity());
		rootLinear.addView(topLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mPullToRefreshScrollView = new PullToRefreshScrollView(getActivity());
		mScrollView = mPullToRefreshScrollView.getRefreshableView();
		// Called after mScrollView is assigned, so a subclass may call setContent here, but before
		// the pull view is attached to the column.
		initContent();
		// A height of 0 with weight 1 makes the scroll area take all height left after the top and
		// bottom slots wrap their content.
		rootLinear.addView(mPullToRefreshScrollView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1));
		bottomLayout = new FrameLayout(getActivity());
		rootLinear.addView(bottomLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLayout.addView(rootLinear, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		endLayout = new FrameLayout(getActivity());
		endLayout.setPadding(dip2Px(16), dip2Px(16), dip2Px(16), dip2Px(16));
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(endLayout, relParams);
		return rootLayout;
	}

	public abstract void initContent();

	/** 设置Scroll中的布局ID */
	public void setContent(@LayoutRes int layoutResID) {
		View view = LayoutInflater.from(getActivity()).inflate(layoutResID, null);
		setContent(view);
	}

	/** 设置Scroll中的布局View */
	public void setContent(@Nullable View view) {
		if (view == null || mScrollView == null) {
			return;
		}
		// A ScrollView accepts only one direct child, so the old content is removed before the new
		// view is added.
		mScrollView.removeAllViews();
		mScrollView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void initViews(View v) {
		if (mScrollView != null) {
			mScrollView.setVerticalScrollBarEnabled(false);
			mScrollView.setFillViewport(true);
			// Returning false leaves the touch event to the ScrollView, so scrolling still works
			// while the soft keyboard is hidden on each touch.
			mScrollView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard();
					return false;
				}
			});
		}
		pageindex = 1;
		isMore = false;
		isFirst = true;
		// With true, both ends can be pulled and the two-callback listener is used; with false,
		// only pull-down is allowed and the single onRefresh callback is used. The casts pick the
		// matching overload of setOnRefreshListener, since this class is both listener types.
		isBoth = setRefreshMode();
		if (isBoth) {
			mPullToRefreshScrollView.setMode(Mode.BOTH);
			mPullToRefreshScrollView.setOnRefreshListener((OnRefreshListener2<ScrollView>) this);
		} else {
			mPullToRefreshScrollView.setMode(Mode.PULL_FROM_START);
			mPullToRefreshScrollView.setOnRefreshListener((OnRefreshListener<ScrollView>) this);
		}
		initViewss(v);
		isInit = true;
	}

	public abstract void initViewss(View v);

	public abstract boolean setRefreshMode();

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The label is set on every pull, even before init, so the header always shows the current
		// time.
		String lastUpdateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + lastUpdateTime);
		if (isInit) {
			pageindex = 1;
			isMore = false;
			isFirst = true;
			onRefresh();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String lastUpdateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		mPullToRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + lastUpdateTime);
		if (isInit) {
			pageindex = 1;
			isMore = false;
			isFirst = true;
			onRefresh();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		String lastUpdateTime = DateUtils.formatDateTime(context, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The proxy for the end loading layout only, so the footer shows the last load time while
		// the header keeps its refresh time.
		mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + lastUpdateTime);
		if (isInit) {
			if (isMore) {
				// isMore is cleared before loading so that a repeated pull cannot advance the page
				// again until the subclass sets it back to true. For example, pageindex 1 becomes
				// 2 on the first pull.
				isMore = false;
				pageindex += 1;
				onLoadMore();
			} else {
				// No more pages, so the footer spinner is closed with no request made.
				stopRefresh();
			}
		}
	}

	public void onRefresh() {

	}

	public void onLoadMore() {

	}

	/**
	 * Both this and stopRefresh act after a 500 ms delay through the view's message queue, so they
	 * do nothing at once when called.
	 */
	public void startRefresh() {
		if (mPullToRefreshScrollView != null) {
			mPullToRefreshScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshScrollView.setRefreshing();
				}
			}, 500);
		}
	}

	public void stopRefresh() {
		if (mPullToRefreshScrollView != null) {
			mPullToRefreshScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshScrollView.onRefreshComplete();
				}
			}, 500);
		}
	}

	public void scrollToFirst() {
		// Scrolls to the top once after each reset; the refresh callbacks and initViews set
		// isFirst back to true, and the scroll runs 1000 ms later.
		if (isFirst) {
			isFirst = false;
			if (mScrollView != null) {
				mScrollView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mScrollView.scrollTo(0, 0);
					}
				}, 1000);
			}
		}
	}
	

	public int dip2Px(float dip) {
		Context context = getContext();
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 1dp at density
		// 1.5 gives 1.5 + 0.5 = 2, and 16dp at density 1.5 gives 24.5, which becomes 24.
		return (int) (dip * scale + 0.5f);
	}
}
