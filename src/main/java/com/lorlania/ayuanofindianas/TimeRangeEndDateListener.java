/*
 * Opens a DatePickerDialog for the end date, preset to the year, month and day of the shared
 * calendar. Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. The chosen date goes to
 * TimeRangeEndDateSetListener. Each click also sets the dialog's selectedTime to an empty string,
 * before any date is picked.
 */
package com.lorlania.ayuanofindianas;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

class TimeRangeEndDateListener implements android.view.View.OnClickListener {

	TimeRangeEndDateListener(TimeRangeDialog dialog, Context context, Calendar calendar, TextView endView) {
		super();
		this.dialog = dialog;
		this.context = context;
		this.calendar = calendar;
		jsd_select_time_end = endView;
	}

	@Override
	public void onClick(View v) {
		(new DatePickerDialog(context, new TimeRangeEndDateSetListener(this, jsd_select_time_end), calendar.get(1), calendar.get(2), calendar
				.get(5))).show();
		dialog.selectedTime = "";
	}

	final TimeRangeDialog dialog;
	private final Context context;
	private final Calendar calendar;
	private final TextView jsd_select_time_end;
}
