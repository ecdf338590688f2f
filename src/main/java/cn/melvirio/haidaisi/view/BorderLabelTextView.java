/*
 * Gives a TextView a GradientDrawable background with a thin border. The border's color starts as
 * the text color, and its corner radius and color can be changed later.
 */
package cn.melvirio.haidaisi.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text label with a 1dp rounded border.
 */
public class BorderLabelTextView extends TextView {

    private GradientDrawable border = new GradientDrawable();
    private float density;

    public BorderLabelTextView(Context context) {
        super(context);
        init(context);
    }

    public BorderLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Stroke width is the density truncated to whole pixels, about 1dp; the text color is read
        // once here, so later setTextColor calls leave the border unchanged.
        border.setStroke((int) density, getCurrentTextColor());
        setBackground(border);
    }

    /**
     * Corner radius in dp.
     */
    public void setCornerRadius(int radius) {
        // E.g. 4dp at density 2 gives 8px.
        border.setCornerRadius(radius * density);
    }

    public void setStrokeColor(int color) {
        border.setStroke((int) density, color);
    }
}
