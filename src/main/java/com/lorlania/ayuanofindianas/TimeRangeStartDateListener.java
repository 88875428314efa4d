/*
 * Opens a DatePickerDialog for the start date, preset to the shared calendar's YEAR, MONTH and
 * DAY_OF_MONTH (fields 1, 2 and 5). The chosen date goes to TimeRangeStartDateSetListener. Unlike
 * the end-date listener, it leaves selectedTime unchanged.
 */
package com.lorlania.ayuanofindianas;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

class TimeRangeStartDateListener implements android.view.View.OnClickListener {

	TimeRangeStartDateListener(TimeRangeDialog dialog, Context context, Calendar calendar, TextView startView) {
		super();
		this.dialog = dialog;
		this.context = context;
		this.calendar = calendar;
		jsd_select_time_start = startView;
	}

	@Override
	public void onClick(View v) {
		(new DatePickerDialog(context, new TimeRangeStartDateSetListener(this, jsd_select_time_start), calendar.get(1), calendar.get(2), calendar
				.get(5))).show();
	}

	final TimeRangeDialog dialog;
	private final Context context;
	private final Calendar calendar;
	private final TextView jsd_select_time_start;
}
