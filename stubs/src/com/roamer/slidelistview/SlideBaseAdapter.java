// Replacement for the SlideListView library: adapter whose rows hold a front view over left/right back views.
package com.roamer.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public abstract class SlideBaseAdapter extends BaseAdapter {

	protected Context mContext;
	private SlideListView mListView;

	public SlideBaseAdapter(Context context) {
		mContext = context;
	}

	void setListView(SlideListView listView) {
		mListView = listView;
	}

	public abstract int getFrontViewId(int position);

	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	public SlideListView.SlideMode getSlideModeInPosition(int position) {
		return mListView == null ? SlideListView.SlideMode.NONE : mListView.getSlideMode();
	}

	/** Builds a row from the three layout ids; 0 means the row has no such view. */
	public View createConvertView(int position) {
		SlideItemView row = new SlideItemView(mContext);
		row.slideMode = getSlideModeInPosition(position);
		// Unlike the library, this stub never reveals the left back view: it is added invisible
		// and setOffset only moves toward rightBack.
		row.leftBack = inflateBack(row, getLeftBackViewId(position), Gravity.LEFT);
		row.rightBack = inflateBack(row, getRightBackViewId(position), Gravity.RIGHT);
		row.front = LayoutInflater.from(mContext).inflate(getFrontViewId(position), row, false);
		row.addView(row.front);
		return row;
	}

	private View inflateBack(FrameLayout row, int layoutId, int gravity) {
		if (layoutId == 0) {
			return null;
		}
		View back = LayoutInflater.from(mContext).inflate(layoutId, row, false);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(back.getLayoutParams().width,
				ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL);
		back.setVisibility(View.INVISIBLE);
		row.addView(back, lp);
		return back;
	}

	static class SlideItemView extends FrameLayout {
		View front, leftBack, rightBack;
		SlideListView.SlideMode slideMode;

		SlideItemView(Context context) {
			super(context);
		}

		void setOffset(float offset) {
			if (rightBack == null) {
				return;
			}
			offset = Math.max(-rightBack.getWidth(), Math.min(0, offset));
			front.setTranslationX(offset);
			rightBack.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}
}
