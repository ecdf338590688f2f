/*
 * Frame layout whose width is forced to half of the screen width less 30 dp, while its height
 * follows the parent's spec.
 */
package cn.melvirio.haidaisi.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.melvirio.haidaisi.utils.AtyUtils;

public class MainGoodsLayout extends FrameLayout {
    public MainGoodsLayout(@NonNull Context context) {
        super(context);
    }

    public MainGoodsLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MainGoodsLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize(0, spec) yields the spec's size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED, so the height read next is either the parent's offer or 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int screenWidth = AtyUtils.getScreenWidth(getContext()) - AtyUtils.dip2px(getContext(), 30);
        // With a 1080 px screen and 90 px from dip2px for 30 dp, the width is 990 / 2 = 495 px.
        int width = screenWidth / 2;
        // The default-measured height is passed on with the parent's height mode.
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.getMode(heightMeasureSpec));
        //子View进行布局
        int childWidthSize = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSize, height);
    }
}
