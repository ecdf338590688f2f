// Replacement for the PullToRefresh library: a vertical LinearLayout that wraps the real view and detects pulls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The library's Mode also has PULL_FROM_END and MANUAL_REFRESH_ONLY; this stub has only these
	 * three, so pulling up works only with BOTH.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, BOTH;

		boolean showStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean showEnd() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final int NONE = 0, START = 1, END = 2;

	protected T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private TextView mHeader, mFooter;
	private CharSequence mStartLabel, mEndLabel;
	private boolean mInitDone;
	private boolean mRefreshing;
	private int mDragging = NONE;
	private float mInitialY;
	private int mTouchSlop;
	private int mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	/**
	 * The library reads ptr attributes such as ptrMode from XML; this stub reads none, so the mode
	 * starts as PULL_FROM_START until setMode is called.
	 */
	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(0, 0, 0, 0);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (80 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setVisibility(View.VISIBLE);
		mHeader = createIndicator(context);
		mFooter = createIndicator(context);
		addHeaderIndicator(mHeader);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mInitDone = true;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Where the pull-down indicator goes; lists put it into the list as a header row. */
	protected void addHeaderIndicator(View header) {
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createIndicator(Context context) {
		TextView tv = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		return tv;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children declared inside the tag in XML belong to the wrapped view.
		if (mInitDone && mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Shows the pull-down indicator and calls the listener, as a pull-down would. */
	public void setRefreshing() {
		if (!mRefreshing) {
			startRefreshing(START);
		}
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mDragging = NONE;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/**
	 * The library's proxy also sets the pull, release and refreshing labels and the drawables;
	 * this stub keeps only the last-updated label, shown as a second line of the text indicator.
	 */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) {
					mStartLabel = label;
				}
				if (includeEnd) {
					mEndLabel = label;
				}
			}
		};
	}

	private void showIndicator(int direction, String text) {
		TextView tv = direction == START ? mHeader : mFooter;
		CharSequence label = direction == START ? mStartLabel : mEndLabel;
		tv.setText(label == null ? text : text + "\n" + label);
		tv.setVisibility(View.VISIBLE);
	}

	private void startRefreshing(final int direction) {
		mRefreshing = true;
		showIndicator(direction, direction == START ? "正在刷新..." : "正在加载...");
		post(new Runnable() {
			@Override
			public void run() {
				if (mOnRefreshListener != null) {
					if (direction == START) {
						mOnRefreshListener.onRefresh(PullToRefreshBase.this);
					}
				} else if (mOnRefreshListener2 != null) {
					if (direction == START) {
						mOnRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
					} else {
						mOnRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
					}
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mDragging = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(event.getY() - mInitialY);
			break;
		}
		return mDragging != NONE;
	}

	private void checkDragStart(float dy) {
		if (mDragging != NONE) {
			return;
		}
		if (dy > mTouchSlop && mMode.showStart() && isReadyForPullStart()) {
			mDragging = START;
		} else if (dy < -mTouchSlop && mMode.showEnd() && isReadyForPullEnd()) {
			mDragging = END;
		}
	}

	/**
	 * The library drags the content and an animated header with the finger; this stub only changes
	 * the text of an indicator that stays in place, and refreshes on release once the finger has
	 * moved 80dp.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mRefreshing || mMode == Mode.DISABLED) {
			return false;
		}
		float dy = event.getY() - mInitialY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = event.getY();
			mDragging = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(dy);
			if (mDragging == START) {
				showIndicator(START, dy >= mThreshold ? "松开刷新" : "下拉刷新");
			} else if (mDragging == END) {
				showIndicator(END, -dy >= mThreshold ? "松开加载" : "上拉加载");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int direction = mDragging;
			mDragging = NONE;
			if (direction != NONE && Math.abs(dy) >= mThreshold
					&& event.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefreshing(direction);
			} else {
				onRefreshComplete();
			}
			return true;
		}
		return false;
	}
}
