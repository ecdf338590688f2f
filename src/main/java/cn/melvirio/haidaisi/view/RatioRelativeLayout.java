/*
 * Relative layout that takes its width from the parent and, when its ratio is positive, sets its
 * height to ratio times width. The ratio comes from XML attributes in init or from the setters,
 * and onMeasure reads it on each pass.
 */
package cn.melvirio.haidaisi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.melvirio.haidaisi.R;

public class RatioRelativeLayout extends RelativeLayout {

    /**
     * Height per unit of width. A value of 0 or less leaves the default-measured height in place.
     */
    private float ratio;

    public RatioRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * No relayout is requested here, so a new ratio takes effect on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRatio(int numeratorValue, int denominatorValue) {
        if (numeratorValue > 0 && denominatorValue >= 0) {
            // The ratio is denominator over numerator, so numerator 16 and denominator 9 give
            // 0.5625.
            float ratio = denominatorValue * 1F / (numeratorValue * 1F);
            setRatio(ratio);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        ratio = 0F;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
            // A positive explicit ratio takes precedence over the numerator and denominator pair.
            ratio = a.getFloat(R.styleable.RatioRelativeLayout_ratio, ratio);
            if (ratio <= 0) {
                // With neither attribute set, the defaults 1 and 0 give a ratio of 0, so the
                // layout keeps its default height.
                int numeratorValue = a.getInteger(R.styleable.RatioRelativeLayout_ratio_numerator, 1);
                int denominatorValue = a.getInteger(R.styleable.RatioRelativeLayout_ratio_denominator, 0);
                if (numeratorValue > 0 && denominatorValue >= 0) {
                    ratio = denominatorValue * 1F / (numeratorValue * 1F);
                }
            }
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (ratio > 0) {
            // The cast truncates, so width 1080 at ratio 0.5625 gives 607.5, stored as 607.
            height = (int) (ratio * width);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
