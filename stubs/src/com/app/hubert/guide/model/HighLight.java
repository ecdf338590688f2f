// Replacement for the NewbieGuide library: a view to leave uncovered by the guide overlay.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

public class HighLight {

	public enum Shape {
		CIRCLE, RECTANGLE
	}

	private final View view;
	private final Shape shape;
	private final int padding;

	public HighLight(View view, Shape shape, int padding) {
		this.view = view;
		this.shape = shape;
		this.padding = padding;
	}

	public Shape getShape() {
		return shape;
	}

	/** The view's bounds in the coordinates of the given overlay, grown by the padding. */
	public RectF getRectF(View overlay) {
		int[] at = new int[2];
		int[] base = new int[2];
		view.getLocationInWindow(at);
		overlay.getLocationInWindow(base);
		float left = at[0] - base[0];
		float top = at[1] - base[1];
		return new RectF(left - padding, top - padding, left + view.getWidth() + padding,
				top + view.getHeight() + padding);
	}
}
