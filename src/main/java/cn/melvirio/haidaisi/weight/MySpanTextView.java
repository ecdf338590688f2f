/*
 * A TextView that paints three segments of its text white on a dark gray background, placed
 * relative to the first colon. Both setSpanText and every ordinary setText call go through the
 * same span layout, so the styling is applied however the text is set.
 */
package cn.melvirio.haidaisi.weight;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class MySpanTextView extends TextView {

	public MySpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MySpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySpanTextView(Context context) {
		super(context);
	}

	/**
	 * Expects text shaped like "AB:12:34". With "AB" before the first colon (length 2), the styled
	 * ranges are [0,2), [3,5) and [6,8), which cover "AB", "12" and "34". Nothing is caught here,
	 * so null content, or text shorter than the prefix plus six characters, throws.
	 */
	public void setSpanText(String content) {
		String show = content;
		// split(":") returns the whole string when there is no colon, and "" when the string
		// starts with one.
		String colorone = show.split(":")[0];
		SpannableString s = new SpannableString(show);
		s.setSpan(new BackgroundColorSpan(Color.parseColor("#656565")), 0,
				colorone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, colorone.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		s.setSpan(new BackgroundColorSpan(Color.parseColor("#656565")),
				colorone.length() + 1, colorone.length() + 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.WHITE), colorone.length() + 1,
				colorone.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		s.setSpan(new BackgroundColorSpan(Color.parseColor("#656565")),
				colorone.length() + 4, colorone.length() + 6,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(Color.WHITE), colorone.length() + 4,
				colorone.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// TextView's one-argument setText dispatches to the overridden setText(CharSequence,
		// BufferType) below, which rebuilds the spans from the plain string.
		super.setText(s);

	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Null becomes "", so the view can be cleared without a null check.
		String show = text == null ? "" : text.toString();
		String colorone = show.split(":")[0];
		SpannableString s = new SpannableString(show);
		// A span that falls outside the text throws. The catch keeps the spans already set and
		// still shows the text: "" keeps only the empty first ranges.
		try {
			s.setSpan(new BackgroundColorSpan(Color.parseColor("#656565")), 0,
					colorone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(Color.WHITE), 0,
					colorone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			s.setSpan(new BackgroundColorSpan(Color.parseColor("#656565")),
					colorone.length() + 1, colorone.length() + 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(Color.WHITE),
					colorone.length() + 1, colorone.length() + 3,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			s.setSpan(new BackgroundColorSpan(Color.parseColor("#656565")),
					colorone.length() + 4, colorone.length() + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new ForegroundColorSpan(Color.WHITE),
					colorone.length() + 4, colorone.length() + 6,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {

		}
		super.setText(s, type);
	}
}
