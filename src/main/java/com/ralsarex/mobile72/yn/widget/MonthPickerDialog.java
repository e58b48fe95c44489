package com.ralsarex.mobile72.yn.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.ralsarex.mobile72.yn.R;

import java.util.Calendar;

/**
 * Picks a year and a month (layout widget_month_picker). It opens on the current month, or on
 * the month picked last; OK reports the month to the {@link DateWatcher} as a Calendar set to
 * the first day of that month.
 */
public class MonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

	/** Receives the picked month. */
	public interface DateWatcher {
		void onDateChanged(Calendar calendar);
	}

	private static final int FIRST_YEAR = 2000;
	/** Years offered after the current one when later months are allowed. */
	private static final int YEARS_AHEAD = 5;

	private final boolean mUntilNow;
	private final NumberPicker mYearPicker;
	private final NumberPicker mMonthPicker;
	private DateWatcher mDateWatcher;

	/**
	 * @param untilNow true to offer no month after the current one
	 */
	public MonthPickerDialog(Context context, boolean untilNow) {
		super(context);
		mUntilNow = untilNow;
		View view = LayoutInflater.from(context).inflate(R.layout.widget_month_picker, null);
		mYearPicker = (NumberPicker) view.findViewById(R.id.widget_month_picker_year);
		mMonthPicker = (NumberPicker) view.findViewById(R.id.widget_month_picker_month);

		Calendar now = Calendar.getInstance();
		int thisYear = now.get(Calendar.YEAR);
		mYearPicker.setMinValue(Math.min(FIRST_YEAR, thisYear));
		mYearPicker.setMaxValue(untilNow ? thisYear : thisYear + YEARS_AHEAD);
		mYearPicker.setWrapSelectorWheel(false);
		mYearPicker.setValue(thisYear);
		mMonthPicker.setMinValue(1);
		mMonthPicker.setMaxValue(12);
		updateMonthRange();
		mMonthPicker.setValue(now.get(Calendar.MONTH) + 1);
		mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateMonthRange();
			}
		});

		setTitle(R.string.widget_month_picker_title);
		setView(view);
		setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), this);
	}

	public void setDateWatcher(DateWatcher watcher) {
		mDateWatcher = watcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && mDateWatcher != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(mYearPicker.getValue(), mMonthPicker.getValue() - 1, 1);
			mDateWatcher.onDateChanged(calendar);
		}
	}

	/** In the current year of an until-now picker, months stop at the current month. */
	private void updateMonthRange() {
		Calendar now = Calendar.getInstance();
		boolean limit = mUntilNow && mYearPicker.getValue() >= now.get(Calendar.YEAR);
		mMonthPicker.setMaxValue(limit ? now.get(Calendar.MONTH) + 1 : 12);
	}
}
