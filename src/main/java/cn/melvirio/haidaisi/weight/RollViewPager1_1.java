/*
 * A square ViewPager that moves on one page every byTime seconds, wrapping after the last page,
 * and keeps a dot row and an "n/total" label in step with the selected page. setMyAdapter sets the
 * adapter and creates the timer Handler on the UI thread, which starts the first tick; each tick
 * then reschedules itself. A touch down stops the timer and a touch up or cancel restarts it,
 * while the first move of a gesture decides whether the parent may take the touch. totalSize, set
 * by initPointList or initPageText, bounds the wrap-around.
 */
package cn.melvirio.haidaisi.weight;

import an.melvirio.appoaframework.utils.ThreadUtils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.haidaisi.R;

public class RollViewPager1_1 extends ViewPager {
	public boolean isGoing;

	private int lastPosition = 0;
	// 当前展示索引
	private int currentPosition = 0;
	private List<ImageView> pointsImageView;
	private OnPageChangeListener pageChageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (pointsImageView != null && pointsImageView.size() > 0) {
				// The dot list must hold at least as many entries as there are pages, since the
				// selected position indexes it directly.
				pointsImageView.get(lastPosition).setImageResource(R.drawable.guide_normal);
				pointsImageView.get(position).setImageResource(R.drawable.guide_selected);
				lastPosition = position;
			}
			if (tvPage != null) {
				tvPage.setText((position + 1) + "/" + totalSize);
			}
			// Resyncs the auto-roll counter with pages chosen by swiping, so the next tick moves
			// on from the page now shown.
			currentPosition = position;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	private boolean isMine;
	private int lastX;
	private int lastY;
	private boolean isFirst = true;
	private TextView tvPage;
	private int totalSize;

	public RollViewPager1_1(Context context) {

		super(context);
		addOnPageChangeListener(pageChageListener);
	}

	public RollViewPager1_1(Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnPageChangeListener(pageChageListener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		int childWidthSize = getMeasuredWidth();
		int childHeightSize = getMeasuredHeight();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		// The height spec uses the width too, so the pager is always square.
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize,
				MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setMyAdapter(PagerAdapter adapter) {
		setAdapter(adapter);
		// Starts the timer after the adapter is set; plain setAdapter does not start auto-rolling.
		createHandler();
	}

	public void initPointList(int totalSize, LinearLayout llPoints) {
		this.totalSize = totalSize;
		float dp = getContext().getResources().getDisplayMetrics().density;
		// 4dp rounded to pixels: density 3.0 gives 12.5 and then 12.
		int leftMargin = (int) (dp * 4 + 0.5f);
		pointsImageView = new ArrayList<ImageView>();
		// Marks the dot for the page already shown, so that onPageSelected clears the right dot
		// later.
		lastPosition = getCurrentItem();
		for (int i = 0; i < totalSize; i++) {
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(i == lastPosition ? R.drawable.guide_selected : R.drawable.guide_normal);
			// The first dot gets no left margin, so gaps appear only between dots.
			if (i != 0) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(leftMargin, 0, 0, 0);
				icon.setLayoutParams(lp);
			}
			pointsImageView.add(icon);
		}
		llPoints.removeAllViews();
		llPoints.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < pointsImageView.size(); i++) {
			llPoints.addView(pointsImageView.get(i));
		}
	}

	public void initPageText(int totalSize, TextView tvPage) {
		this.totalSize = totalSize;
		this.tvPage = tvPage;
		// Always starts at "1/total", whatever page is current.
		tvPage.setText("1/" + totalSize);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			cancel();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = x - lastX;
			int dy = y - lastY;
			dx = Math.abs(dx);
			dy = Math.abs(dy);
			if (isFirst) {
				// Only the first move after a down is judged. Horizontal wins unless vertical
				// travel exceeds horizontal by 2 or more: with dx 3 and dy 4, 3 > 2, so the pager
				// keeps the gesture.
				if (dx > dy - 2) {
					isMine = true;
					getParent().requestDisallowInterceptTouchEvent(true);
				} else {
					isMine = false;
					getParent().requestDisallowInterceptTouchEvent(false);
				}
				isFirst = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			isFirst = true;
			isMine = false;
			// Restarts the full delay, so the page does not flip right after the finger lifts.
			go();
			lastX = 0;
			lastY = 0;
			break;
		}
		// super always receives the event, so paging itself is unaffected by the bookkeeping
		// above.
		return super.dispatchTouchEvent(ev);
	}

	private final int WHAT_GO = 1000;

	/**
	 * Seconds between automatic page changes. It is read each time a tick is scheduled, so a new
	 * value applies from the next scheduling.
	 */
	private int byTime = 5;

	public void setByTime(int byTime) {
		this.byTime = byTime;
	}

	@SuppressLint("HandlerLeak")
	private Handler zmHandler;

	/**
	 * The Handler is built inside ThreadUtils.runUIThread, and the go() at the end schedules its
	 * first tick.
	 */
	private synchronized void createHandler() {
		if (zmHandler == null) {
			ThreadUtils.runUIThread(new Runnable() {

				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					zmHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							if (msg.what == WHAT_GO) {
								// With no size set, the tick ends without rescheduling; only a
								// later go(), such as on touch up, starts it again.
								if (totalSize == 0) {
									return;
								}
								if ((RollViewPager1_1.this) != null) {
									// At page 4 of 5 the counter becomes 5, and 5 % 5 = 0 wraps to
									// the first page.
									currentPosition++;
									setCurrentItem(currentPosition % totalSize);
								}
								sendEmptyMessageDelayed(WHAT_GO, byTime * 1000);
							}
						}
					};
					go();
				}
			});
		}
	}

	/**
	 * Removing messages before sending keeps at most one pending tick, so repeated calls restart
	 * the delay instead of speeding up the roll. When no Handler exists yet, createHandler calls
	 * go() again once it is built.
	 */
	public void go() {
		isGoing = true;
		if (zmHandler == null) {
			createHandler();
		} else {
			zmHandler.removeMessages(WHAT_GO);
			zmHandler.sendEmptyMessageDelayed(WHAT_GO, byTime * 1000);
		}
	}

	/**
	 * Clears pending ticks without touching the Handler, so go() can resume on the same one.
	 */
	public void cancel() {
		isGoing = false;
		if (zmHandler != null) {
			zmHandler.removeMessages(WHAT_GO);
		}
	}

}
