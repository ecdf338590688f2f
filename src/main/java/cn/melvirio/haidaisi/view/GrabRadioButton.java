/*
 * Radio button that ignores the size its parent offers and always measures to a fifth of the
 * screen width less 20 dp, by 50 dp tall.
 */
package cn.melvirio.haidaisi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import cn.melvirio.haidaisi.utils.AtyUtils;

public class GrabRadioButton extends RadioButton {
    public GrabRadioButton(Context context) {
        super(context);
    }

    public GrabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrabRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This provisional size is replaced when super.onMeasure runs with the exact specs built
        // below.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int screenWidth = AtyUtils.getScreenWidth(getContext()) - AtyUtils.dip2px(getContext(), 20);
        // If the screen is 1080 px wide and dip2px gives 60 for 20 dp, each button is 1020 / 5 =
        // 204 px wide.
        int width = screenWidth / 5;
        int height = AtyUtils.dip2px(getContext(), 50);
        //子View进行布局
        int childWidthSize = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSize = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(childWidthSize, childHeightSize);
    }
}
