/*
 * An EditText limited to 6 characters. It skips its normal text drawing and paints six outlined
 * boxes, each with one character or dot centered in it. A TextWatcher forwards each text change to
 * the optional listener.
 */
package cn.melvirio.haidaisi.view.gridpassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of a 6-character code drawn as a row of boxes, one character per box. Reports every
 * change, and the whole code once all boxes are filled.
 */
public class GridPasswordView extends EditText {

    private static final int PASSWORD_LENGTH = 6;

    private boolean passwordVisible;
    private OnPasswordChangedListener listener;
    private Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint charPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridPasswordView(Context context) {
        super(context);
        init(context);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The length filter caps the text at PASSWORD_LENGTH, so onDraw never has more characters
        // than boxes.
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSWORD_LENGTH) });
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // The hidden cursor and transparent background leave only the boxes drawn by onDraw
        // visible.
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        setMinHeight((int) (48 * density));
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(density);
        boxPaint.setColor(Color.parseColor("#CCCCCC"));
        charPaint.setTextAlign(Paint.Align.CENTER);
        charPaint.setTextSize(20 * context.getResources().getDisplayMetrics().scaledDensity);
        charPaint.setColor(Color.parseColor("#333333"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including clearPassword, which reports an empty string.
                // onInputFinish fires each time a change leaves exactly 6 characters, e.g. also
                // after replacing one character of a full code. Nothing is reported while no
                // listener is set.
                String psw = s.toString();
                if (listener != null) {
                    listener.onTextChanged(psw);
                    if (psw.length() == PASSWORD_LENGTH) {
                        listener.onInputFinish(psw);
                    }
                }
            }
        });
    }

    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    public void clearPassword() {
        setText("");
    }

    /**
     * true shows the characters, false shows a dot in each filled box.
     */
    public void setPasswordVisibility(boolean visible) {
        passwordVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // E.g. width 360 gives boxes 60px wide; with a 1px stroke, box 2 spans 120.5 to 179.5 and
        // its character is centered at x 150.
        float boxWidth = (float) getWidth() / PASSWORD_LENGTH;
        // Insetting by half the stroke keeps the outer borders inside the view instead of half
        // clipped.
        float half = boxPaint.getStrokeWidth() / 2;
        String text = getText().toString();
        // Centers glyphs vertically by moving the middle of ascent and descent onto the view's
        // middle line.
        float baseline = getHeight() / 2f - (charPaint.ascent() + charPaint.descent()) / 2f;
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            canvas.drawRect(i * boxWidth + half, half, (i + 1) * boxWidth - half, getHeight() - half, boxPaint);
            if (i < text.length()) {
                String c = passwordVisible ? String.valueOf(text.charAt(i)) : "\u25CF";
                canvas.drawText(c, i * boxWidth + boxWidth / 2, baseline, charPaint);
            }
        }
    }
}
