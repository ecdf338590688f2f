/*
 * Composes three WheelViews side by side into a year/month/day picker. The month wheel holds 12
 * fixed items, and setToday rebuilds the year wheel. When the year or month wheel changes,
 * onChanged calls updateDays, which rebuilds the day wheel for that month's length and keeps the
 * chosen day within it. getYear, getMonth and getDay turn wheel indices into calendar values, and
 * getAge compares them with today.
 */
package cn.melvirio.haidaisi.weight.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;

import cn.melvirio.haidaisi.weight.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.haidaisi.weight.wheel.listener.OnWheelChangedListener;

/**
 * Year / month / day wheels. The day wheel follows the length of the chosen month.
 */
public class DateWheelView extends LinearLayout implements OnWheelChangedListener {

	private WheelView yearWheel, monthWheel, dayWheel;
	/**
	 * Base of the year wheel: getYear adds the wheel index to it, so it must match the adapter
	 * that setToday builds.
	 */
	private int startYear = 1949;

	public DateWheelView(Context context) {
		super(context);
		init(context);
	}

	public DateWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		yearWheel = new WheelView(context);
		monthWheel = new WheelView(context);
		dayWheel = new WheelView(context);
		WheelView[] wheels = { yearWheel, monthWheel, dayWheel };
		for (int i = 0; i < wheels.length; i++) {
			// A width of 0 with weight 1 gives each wheel an equal third of the row.
			addView(wheels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		String[] months = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = (i + 1) + "月";
		}
		monthWheel.setAdapter(new ArrayWheelAdapter<String>(context, months));
		// Runs before the listeners are attached, so the day wheel is first filled by the explicit
		// updateDays call inside setToday.
		setToday(false, startYear);
		yearWheel.addChangingListener(this);
		monthWheel.addChangingListener(this);
	}

	/**
	 * Years run from startYear to this year. With isToday the wheels start on today's date,
	 * otherwise on 1 January of startYear.
	 */
	public void setToday(boolean isToday, int startYear) {
		Calendar today = Calendar.getInstance();
		int thisYear = today.get(Calendar.YEAR);
		// A start year after the current year is clamped to it, so the year list always has at
		// least one entry.
		this.startYear = Math.min(startYear, thisYear);
		String[] years = new String[thisYear - this.startYear + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = (this.startYear + i) + "年";
		}
		yearWheel.setAdapter(new ArrayWheelAdapter<String>(getContext(), years));
		if (isToday) {
			yearWheel.setCurrentItem(thisYear - this.startYear);
			// Calendar.MONTH is 0-based, which matches the month wheel index directly.
			monthWheel.setCurrentItem(today.get(Calendar.MONTH));
			// Must run before the day is set, or setCurrentItem would clamp to the old month's
			// length; for example, day 31 on a 30-day wheel would land on 30.
			updateDays();
			// DAY_OF_MONTH is 1-based, so subtract 1 to get the wheel index.
			dayWheel.setCurrentItem(today.get(Calendar.DAY_OF_MONTH) - 1);
		} else {
			yearWheel.setCurrentItem(0);
			monthWheel.setCurrentItem(0);
			updateDays();
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		updateDays();
	}

	/**
	 * Example: 31 March selected (index 30), then February of a non-leap year chosen: count is 28
	 * and the day becomes index 27, the 28th.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Setting day 1 on a cleared calendar pins it to the chosen month (0-based), whose length
		// getActualMaximum then gives, such as 29 for a leap February.
		calendar.set(getYear(), getMonth() - 1, 1);
		int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Must be read before setAdapter, which silently resets the index to 0.
		int day = dayWheel.getCurrentItem();
		String[] days = new String[count];
		for (int i = 0; i < count; i++) {
			days[i] = (i + 1) + "日";
		}
		dayWheel.setAdapter(new ArrayWheelAdapter<String>(getContext(), days));
		dayWheel.setCurrentItem(Math.min(day, count - 1));
	}

	public int getYear() {
		return startYear + yearWheel.getCurrentItem();
	}

	public int getMonth() {
		return monthWheel.getCurrentItem() + 1;
	}

	public int getDay() {
		return dayWheel.getCurrentItem() + 1;
	}

	/**
	 * Whole years from the chosen date to today (0 for a date in the future).
	 */
	public int getAge() {
		Calendar today = Calendar.getInstance();
		int age = today.get(Calendar.YEAR) - getYear();
		int month = today.get(Calendar.MONTH) + 1;
		// Subtracts a year when today's month/day comes before the chosen one; for example, today
		// 10 May and a chosen 11 May gives one year less.
		if (month < getMonth() || (month == getMonth() && today.get(Calendar.DAY_OF_MONTH) < getDay())) {
			age--;
		}
		// A chosen date in the future gives a negative count, clamped here to 0.
		return Math.max(0, age);
	}
}
