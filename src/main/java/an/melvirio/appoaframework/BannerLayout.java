/*
 * Hosts a horizontal RecyclerView that snaps one item per page and, while auto-play is on, scrolls
 * to the next page every INTERVAL milliseconds on the main thread. mPlayTask reposts itself after
 * each step. setPlaying is the single place that cancels and reschedules it, so attach, detach,
 * touches, setAdapter and setAutoPlaying all go through it. A scroll listener copies the settled
 * page into currentIndex, so the next automatic step follows on from a page the user swiped to.
 */
package an.melvirio.appoaframework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Horizontal banner on a RecyclerView: one page per item, snapping, and when auto-playing it moves
 * to the next page every 4 s, wrapping back to the first after the last. A touch pauses it.
 */
public class BannerLayout extends FrameLayout {

	private static final int INTERVAL = 4000;
	private final RecyclerView mRecyclerView;
	private final LinearLayoutManager mLayoutManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean isAutoPlaying;
	private boolean isPlaying;
	private int currentIndex;

	private final Runnable mPlayTask = new Runnable() {
		@Override
		public void run() {
			RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
			// With no adapter, fewer than two items or a pause, the task returns without
			// reposting. The chain then stays stopped until setPlaying schedules it again.
			if (!isPlaying || adapter == null || adapter.getItemCount() < 2) {
				return;
			}
			// Wraps at the end: with 3 items and currentIndex 2, (2 + 1) % 3 gives 0, the first
			// page.
			currentIndex = (currentIndex + 1) % adapter.getItemCount();
			mRecyclerView.smoothScrollToPosition(currentIndex);
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	public BannerLayout(Context context) {
		this(context, null);
	}

	public BannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRecyclerView = new RecyclerView(context);
		mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(mLayoutManager);
		new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					// Only a fully visible item counts; when none is, NO_POSITION comes back and
					// currentIndex keeps its old value.
					int first = mLayoutManager.findFirstCompletelyVisibleItemPosition();
					if (first != RecyclerView.NO_POSITION) {
						currentIndex = first;
					}
				}
			}
		});
		addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		// A new adapter starts from its first page, so the first automatic step goes to position
		// 1.
		currentIndex = 0;
		mRecyclerView.setAdapter(adapter);
		setPlaying(isAutoPlaying);
	}

	public void setAutoPlaying(boolean isAutoPlaying) {
		this.isAutoPlaying = isAutoPlaying;
		setPlaying(isAutoPlaying);
	}

	private void setPlaying(boolean playing) {
		// Removing first keeps at most one pending task, so repeated calls never start a second
		// chain that would step twice per interval.
		mHandler.removeCallbacks(mPlayTask);
		// Passing true cannot override a false isAutoPlaying, so touch-up and attach resume only
		// when auto-play was asked for.
		isPlaying = playing && isAutoPlaying;
		if (isPlaying) {
			mHandler.postDelayed(mPlayTask, INTERVAL);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pressing pauses the banner so it does not move under the finger; lifting or
			// cancelling restarts the full wait.
			setPlaying(false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPlaying(true);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setPlaying(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		setPlaying(false);
	}

	public interface OnBannerItemClickListener {
		void onItemClick(int position);
	}
}
