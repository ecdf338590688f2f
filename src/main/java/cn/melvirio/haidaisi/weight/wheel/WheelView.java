/*
 * Draws an adapter's items as rows of height itemHeight, with the current item centred between two
 * lines. State is currentItem plus a pixel offset that follows the finger. onTouchEvent turns drag
 * distance into steps through setCurrentItem, which notifies listeners on each change. A tap
 * without a drag moves by the number of rows between the touch and the centre. setAdapter resets
 * to index 0 without notifying, and the offset returns to 0 on release or cancel.
 */
package cn.melvirio.haidaisi.weight.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.haidaisi.weight.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.haidaisi.weight.wheel.listener.OnWheelChangedListener;

/**
 * Vertical wheel showing five items with the current one in the middle. Dragging moves the
 * current item (listeners hear each change); a tap on an item above or below selects it.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height to five rows; onDraw paints one extra row on each side.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private int itemHeight;
	private int touchSlop;
	/**
	 * Pixel shift of the rows during a drag; positive when the finger has moved down.
	 */
	private float offset;
	private float downY, lastY;
	private boolean dragged;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		// Row height is 2.5 times the text size; for example, text 40 px gives rows of 100 px.
		itemHeight = (int) (textSize * 2.5f);
		// Finger travel beyond this distance makes the gesture a drag rather than a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * The new items start at index 0; listeners are not called for this.
	 */
	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		// Reset without calling listeners, so callers wanting the old index must read it first.
		currentItem = 0;
		offset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves to index (kept inside the items) and tells the listeners if it changed.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Clamped into range; for example, with 12 items, 15 becomes 11 and -3 becomes 0.
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (int i = 0; i < changingListeners.size(); i++) {
				changingListeners.get(i).onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			maxWidth = Math.max(maxWidth, textPaint.measureText(adapter.getItemText(i).toString()));
		}
		// Widest item text plus one row height of side room plus padding.
		int width = (int) maxWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// Since ascent is negative, this shift centres the glyphs vertically on y.
		float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
		// half is 3, so rows -3 to 3 are drawn; the outermost ones slide into view during a drag.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= getItemsCount()) {
				continue;
			}
			float y = centerY + i * itemHeight + offset;
			textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
			canvas.drawText(adapter.getItemText(index).toString(), centerX, y + baseline, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			// An empty wheel leaves the event to View and does not consume it.
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = event.getY();
			dragged = false;
			if (getParent() != null) {
				// Stops a scrolling parent from intercepting the vertical moves of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(event.getY() - downY) > touchSlop) {
				dragged = true;
			}
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Past half a row, the previous item moves to the centre and the offset is rebased;
			// for example, with rows of 100, an offset of 130 becomes 30 with one step up. Each
			// step notifies listeners, mid-drag.
			while (offset > itemHeight / 2f && currentItem > 0) {
				offset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (offset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
				offset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// No dragging past the first or the last item.
			if ((currentItem == 0 && offset > 0) || (currentItem == getItemsCount() - 1 && offset < 0)) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				// A tap counts rows from the centre; for example, height 500 and rows of 100 with
				// a tap at y 380 gives round(1.3) = 1, the next item. setCurrentItem clamps taps
				// beyond the ends.
				int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
				setCurrentItem(currentItem + rows);
			}
			// There is no fling; the current item snaps back to the centre.
			offset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
