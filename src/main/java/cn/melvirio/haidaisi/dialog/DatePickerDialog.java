/*
 * initDialog builds the whole layout in code during construction, before position and the default
 * 1900 to 2100 bounds are set. showDatePickerDialog clamps the start date into the bounds and
 * fills the three wheels. Each user change to year or month reruns updateRanges, so the month and
 * day ranges follow the bounds and the month's length. initData narrows the bounds; the year range
 * changes only on the next show.
 */
package cn.melvirio.haidaisi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Year / month / day picker between the bounds given to initData. Confirm reports
 * onCallback(position, "yyyy-MM-dd"); with mDpvDay hidden the day is reported as 01.
 */
public class DatePickerDialog extends BaseDialog implements NumberPicker.OnValueChangeListener {

	/**
	 * These view fields are assigned inside initDialog, which runs from the super constructor;
	 * they must stay without initializers, or an initializer would overwrite them with null after
	 * it returns.
	 */
	public NumberPicker mDpvDay;
	private NumberPicker mDpvYear, mDpvMonth;
	private TextView tv_title, tv_dialog_cancel, tv_dialog_confirm;
	private int position;
	/**
	 * The min and max initializers run after initDialog, which does not touch them.
	 */
	private final Calendar min = Calendar.getInstance();
	private final Calendar max = Calendar.getInstance();

	public DatePickerDialog(Context context, OnCallbackListener listener, int position) {
		super(context, listener);
		this.position = position;
		// Default bounds 1900-01-01 to 2100-12-31, keeping the current time of day, since only the
		// date fields are set.
		min.set(1900, Calendar.JANUARY, 1);
		max.set(2100, Calendar.DECEMBER, 31);
	}

	@Override
	public Dialog initDialog(Context context) {
		// 12 dp in pixels, e.g. 36 px at density 3.
		int pad = (int) (context.getResources().getDisplayMetrics().density * 12);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		tv_dialog_cancel = newText(context, "取消", pad);
		tv_title = newText(context, "", pad);
		tv_title.setGravity(Gravity.CENTER);
		tv_dialog_confirm = newText(context, "确定", pad);
		tv_dialog_cancel.setOnClickListener(this);
		tv_dialog_confirm.setOnClickListener(this);
		bar.addView(tv_dialog_cancel);
		// Zero width with weight 1 gives the title all the space between the two buttons.
		bar.addView(tv_title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(tv_dialog_confirm);
		root.addView(bar);
		LinearLayout wheels = new LinearLayout(context);
		wheels.setGravity(Gravity.CENTER);
		mDpvYear = newPicker(context, wheels);
		mDpvMonth = newPicker(context, wheels);
		mDpvDay = newPicker(context, wheels);
		root.addView(wheels);
		return initBottomInputMethodDialog(root, context);
	}

	private TextView newText(Context context, String text, int pad) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private NumberPicker newPicker(Context context, LinearLayout parent) {
		NumberPicker picker = new NumberPicker(context);
		// Keeps the wheel's text field from taking focus, so values change by scrolling and no
		// keyboard opens.
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		// All three wheels report to onValueChange.
		picker.setOnValueChangedListener(this);
		parent.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * The year range is rebuilt only in showDatePickerDialog; month and day ranges pick up new
	 * bounds at the next show or year or month change.
	 */
	public void initData(long minMillis, long maxMillis) {
		min.setTimeInMillis(minMillis);
		max.setTimeInMillis(maxMillis);
	}

	public void showDatePickerDialog(String title, String date) {
		// Takes a yyyy-MM-dd date; the appended " 00:00" is ignored by the date-only pattern. An
		// unreadable date gives 0 (1970-01-01 UTC), which the clamp moves up only when min is
		// later.
		showDatePickerDialog(title, str2Long(date + " 00:00", false));
	}

	public void showDatePickerDialog(String title, long millis) {
		tv_title.setText(title);
		Calendar c = Calendar.getInstance();
		// Clamps into the bounds, e.g. a date before min is shown as min.
		c.setTimeInMillis(Math.max(min.getTimeInMillis(), Math.min(max.getTimeInMillis(), millis)));
		// The year range is set first so that setValue lands inside it.
		mDpvYear.setMinValue(min.get(Calendar.YEAR));
		mDpvYear.setMaxValue(max.get(Calendar.YEAR));
		mDpvYear.setValue(c.get(Calendar.YEAR));
		// setValue does not fire onValueChange, so ranges are updated by hand: first the months
		// for the year, then, after the month is set, the days for that month.
		updateRanges();
		mDpvMonth.setValue(c.get(Calendar.MONTH) + 1);
		updateRanges();
		mDpvDay.setValue(c.get(Calendar.DAY_OF_MONTH));
		showDialog();
	}

	/** Keeps month and day inside the bounds and the month's length. */
	private void updateRanges() {
		int year = mDpvYear.getValue();
		// The wheel shows months 1 to 12 while Calendar counts from 0, hence the +1; the range
		// narrows only in a bound's own year.
		int monthMin = year == min.get(Calendar.YEAR) ? min.get(Calendar.MONTH) + 1 : 1;
		int monthMax = year == max.get(Calendar.YEAR) ? max.get(Calendar.MONTH) + 1 : 12;
		// Keeps the month in range, e.g. with max in March 2024, switching to 2024 while on month
		// 11 gives 3.
		int month = Math.max(monthMin, Math.min(monthMax, mDpvMonth.getValue()));
		mDpvMonth.setMinValue(monthMin);
		mDpvMonth.setMaxValue(monthMax);
		mDpvMonth.setValue(month);
		Calendar c = Calendar.getInstance();
		// Day 1 of the chosen month, used only to read that month's length, e.g. 29 for February
		// 2024.
		c.set(year, month - 1, 1);
		int dayMin = year == min.get(Calendar.YEAR) && month == min.get(Calendar.MONTH) + 1 ? min.get(Calendar.DAY_OF_MONTH) : 1;
		int dayMax = year == max.get(Calendar.YEAR) && month == max.get(Calendar.MONTH) + 1
				? max.get(Calendar.DAY_OF_MONTH) : c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the day in range, e.g. day 31 becomes 30 when moving to April.
		int day = Math.max(dayMin, Math.min(dayMax, mDpvDay.getValue()));
		mDpvDay.setMinValue(dayMin);
		mDpvDay.setMaxValue(dayMax);
		mDpvDay.setValue(day);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// A day change cannot alter other ranges, so only year and month changes recompute.
		if (picker != mDpvDay) {
			updateRanges();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv_dialog_confirm && onCallbackListener != null) {
			int day = mDpvDay.getVisibility() == View.VISIBLE ? mDpvDay.getValue() : 1;
			// Locale.US keeps the digits ASCII, giving e.g. 2024-03-05.
			String date = String.format(Locale.US, "%04d-%02d-%02d", mDpvYear.getValue(), mDpvMonth.getValue(), day);
			onCallbackListener.onCallback(position, date);
		}
		// Both buttons close the dialog; cancel sends no callback.
		dismissDialog();
	}

	/** "yyyy-MM-dd HH:mm" (or "yyyy-MM-dd" when !showTime) to millis; 0 when unreadable. */
	public static long str2Long(String dateStr, boolean showTime) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(showTime ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.CHINA);
			// Parsing reads from the start of the string and ignores any trailing text; the time
			// zone is the device default.
			return format.parse(dateStr).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
