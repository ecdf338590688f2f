// Replacement for the SlideListView library: a ListView whose rows slide left to reveal their right back view.
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideListView extends ListView {

	/**
	 * The library also has LEFT and BOTH modes; in this stub only RIGHT opens a row, by sliding
	 * its front view left over the right back view.
	 */
	public enum SlideMode {
		NONE, RIGHT
	}

	/**
	 * The library also offers REVEAL and lets the action choose how a row moves; this stub has
	 * only SCROLL and never reads the actions set below.
	 */
	public enum SlideAction {
		SCROLL
	}

	private SlideMode mSlideMode = SlideMode.NONE;
	private SlideAction mLeftAction = SlideAction.SCROLL;
	private SlideAction mRightAction = SlideAction.SCROLL;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private SlideBaseAdapter.SlideItemView mTouchRow, mOpenRow;
	private float mStartOffset;
	private boolean mSliding;
	private boolean mSwallow;

	public SlideListView(Context context) {
		this(context, null);
	}

	public SlideListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSlideMode(SlideMode mode) {
		mSlideMode = mode == null ? SlideMode.NONE : mode;
	}

	public SlideMode getSlideMode() {
		return mSlideMode;
	}

	public void setSlideLeftAction(SlideAction action) {
		mLeftAction = action;
	}

	public void setSlideRightAction(SlideAction action) {
		mRightAction = action;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof SlideBaseAdapter) {
			((SlideBaseAdapter) adapter).setListView(this);
		}
		super.setAdapter(adapter);
	}

	private SlideBaseAdapter.SlideItemView rowAt(float x, float y) {
		int position = pointToPosition((int) x, (int) y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!(row instanceof SlideBaseAdapter.SlideItemView)) {
			return null;
		}
		SlideBaseAdapter.SlideItemView item = (SlideBaseAdapter.SlideItemView) row;
		return item.slideMode == SlideMode.RIGHT && item.rightBack != null ? item : null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSliding = false;
			mSwallow = false;
			mTouchRow = rowAt(mDownX, mDownY);
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				// A touch elsewhere closes the open row and goes no further.
				mOpenRow.setOffset(0);
				mOpenRow = null;
				mSwallow = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
				mSliding = true;
				mStartOffset = mTouchRow.front.getTranslationX();
				mDownX = ev.getX();
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mSwallow) {
			return true;
		}
		if (!mSliding) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			mTouchRow.setOffset(mStartOffset + ev.getX() - mDownX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mSliding = false;
			int width = mTouchRow.rightBack.getWidth();
			if (mTouchRow.front.getTranslationX() < -width / 2f) {
				mTouchRow.setOffset(-width);
				mOpenRow = mTouchRow;
			} else {
				mTouchRow.setOffset(0);
				if (mOpenRow == mTouchRow) {
					mOpenRow = null;
				}
			}
			return true;
		}
		return true;
	}
}
