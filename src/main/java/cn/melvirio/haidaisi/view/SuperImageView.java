/*
 * Draws an ImageView either normally or clipped to a rounded rectangle over its whole bounds.
 * Clipping happens when the shape type is 2 and the radius is positive. Both setters invalidate,
 * so the next draw uses the new shape.
 */
package cn.melvirio.haidaisi.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can clip itself to a rounded rectangle (shape type 2).
 */
public class SuperImageView extends ImageView {

    public static final int SHAPE_ROUND_RECT = 2;

    /**
     * 0 by default, so the view draws unclipped until setShapeType(2) is called.
     */
    private int shapeType;
    private int radius;
    private Path path = new Path();
    private RectF rect = new RectF();

    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    /**
     * Corner radius in px.
     */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == SHAPE_ROUND_RECT && radius > 0) {
            // The path is rebuilt on every draw from the current size, so resizing needs no extra
            // call.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            // save and restore limit the clip to the image drawing, leaving the canvas unclipped
            // for whatever draws after onDraw.
            canvas.save();
            canvas.clipPath(path);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
