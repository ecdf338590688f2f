package cn.melvirio.haidaisi.weight.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that zooms with two fingers (1x to 3x) and pans while zoomed. Double tap resets.
 */
public class PhotoView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private float scale = 1f;
	private float transX, transY;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		super(context);
		init(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				float factor = newScale / scale;
				// Zoom around the focus point: the content under it stays in place.
				transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
				transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
				scale = newScale;
				applyBounds();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (scale > 1f) {
					transX -= distanceX;
					transY -= distanceY;
					applyBounds();
					return true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				scale = 1f;
				applyBounds();
				return true;
			}
		});
	}

	/**
	 * Keeps the zoomed content covering the view, and redraws.
	 */
	private void applyBounds() {
		transX = Math.min(0, Math.max(getWidth() * (1 - scale), transX));
		transY = Math.min(0, Math.max(getHeight() * (1 - scale), transY));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// While zoomed the pager around must not take the drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
		}
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.translate(transX, transY);
		canvas.scale(scale, scale);
		super.onDraw(canvas);
		canvas.restore();
	}
}
