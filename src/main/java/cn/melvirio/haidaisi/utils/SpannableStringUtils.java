/*
 * Builds one SpannableStringBuilder from several text pieces, each with its own color, relative
 * size and click span. A piece stays pending while setters collect its styles, and append or
 * create flushes it with spans covering exactly its characters. For example, getBuilder("Total:
 * ").append("12").setForegroundColor(red).create() colors only "12".
 */
package cn.melvirio.haidaisi.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Builds styled text piece by piece: setters style the piece most recently given to getBuilder or
 * append.
 */
public class SpannableStringUtils {

	public static Builder getBuilder(CharSequence text) {
		return new Builder(text);
	}

	public static class Builder {

		private final SpannableStringBuilder builder = new SpannableStringBuilder();
		private CharSequence text;
		private int foregroundColor;
		private boolean hasColor;
		/**
		 * -1 marks no size change.
		 */
		private float proportion = -1;
		private ClickableSpan clickSpan;

		private Builder(CharSequence text) {
			this.text = text;
		}

		public Builder setForegroundColor(int color) {
			this.foregroundColor = color;
			this.hasColor = true;
			return this;
		}

		public Builder setProportion(float proportion) {
			this.proportion = proportion;
			return this;
		}

		public Builder setClickSpan(ClickableSpan clickSpan) {
			this.clickSpan = clickSpan;
			return this;
		}

		public Builder append(CharSequence text) {
			flush();
			this.text = text;
			return this;
		}

		public SpannableStringBuilder create() {
			flush();
			return builder;
		}

		/**
		 * Styles are reset after appending so one piece's styles never carry over to the next;
		 * clearing text also lets create run twice without appending the last piece again.
		 */
		private void flush() {
			if (text == null) {
				return;
			}
			int start = builder.length();
			builder.append(text);
			int end = builder.length();
			if (hasColor) {
				// EXCLUSIVE_EXCLUSIVE keeps text appended later at either edge outside this span.
				builder.setSpan(new ForegroundColorSpan(foregroundColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (proportion != -1) {
				builder.setSpan(new RelativeSizeSpan(proportion), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (clickSpan != null) {
				builder.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			text = null;
			hasColor = false;
			proportion = -1;
			clickSpan = null;
		}
	}
}
