/*
 * Draws the 27 index entries in a vertical column and turns touches into a selected entry.
 * dispatchTouchEvent maps the finger's y to an index, stores it in choose, notifies the listener
 * and updates the dialog. Then invalidate makes onDraw repaint with that entry highlighted. The
 * listener and dialog view are both optional.
 */
package cn.melvirio.haidaisi.utils.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Index bar "#", A-Z. Touching a letter reports it (with the touch action) and shows it in the
 * dialog TextView until the finger lifts.
 */
public class SideBar extends View {

    public static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index into LETTERS of the highlighted entry; -1 means none.
     */
    private int choose = -1;
    private TextView mTextDialog;
    private OnPressDownLetterListener listener;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnPressDownLetterListener {
        void onPressDownLetter(int action, String letter);
    }

    public void setOnPressDownLetterListener(OnPressDownLetterListener listener) {
        this.listener = listener;
    }

    public void setDialogView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    private float letterHeight() {
        return paint.getTextSize() * 1.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is twice the text size and each entry gets 1.5 times the text size in height; at
        // 36px text that is 72px wide and 54 × 27 = 1458px tall before padding.
        int width = (int) (paint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (letterHeight() * LETTERS.length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Entries are spread over the real height, not the measured one, so they stay evenly
        // spaced when the parent forces another size.
        float itemHeight = (float) getHeight() / LETTERS.length;
        // Moves the baseline so each glyph sits centered on its slot's middle line.
        float baseline = -(paint.ascent() + paint.descent()) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF4111") : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight / 2f + baseline, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // E.g. height 1350 and y 100 gives 100 / 1350 × 27 = 2, the entry "B"; the clamp keeps
        // touches above or below the view on "#" or "Z".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose) {
            choose = index;
            if (listener != null) {
                listener.onPressDownLetter(action, LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
