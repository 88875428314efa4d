/*
 * Turns the picked start date into zero-padded yyyy-MM-dd text stored in the dialog's start field.
 * It parses that text back into startDate and its epoch milliseconds in startTime, then shows the
 * text in the start view.
 */
package com.lorlania.ayuanofindianas;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class TimeRangeStartDateSetListener implements DatePickerDialog.OnDateSetListener {

	TimeRangeStartDateSetListener(TimeRangeStartDateListener parent, TextView startView) {
		super();
		this.parent = parent;
		jsd_select_time_start = startView;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		int mYear = year;
		int mMonth = monthOfYear;
		int mDay = dayOfMonth;
		// builds a zero-padded yyyy-MM-dd date
		StringBuilder builder = (new StringBuilder("")).append(mYear).append("-");
		String monthText;
		String prefix;
		// DatePicker months are zero-based, so one is added: monthOfYear 0 becomes 1 and is padded
		// to 01, while 11 becomes 12 with no padding.
		if(mMonth + 1 < 10)
			monthText = (new StringBuilder("0")).append(mMonth + 1).toString();
		else
			monthText = String.valueOf(mMonth + 1);
		prefix = builder.append(monthText).append("-").toString();
		// Days below 10 get a leading zero, so dayOfMonth 7 gives 07 and 21 stays 21.
		if(mDay < 10) {
			String date = (new StringBuilder(String.valueOf(prefix))).append("0").append(mDay).toString();
			parent.dialog.start = date;
		} else {
			parent.dialog.start = (new StringBuilder(String.valueOf(prefix))).append(mDay).toString();
		}
		// Parsing uses the default time zone, so startTime is local midnight at the start of the
		// chosen day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if(parent.dialog.start != null) {
				parent.dialog.startDate = sdf.parse(parent.dialog.start);
				parent.dialog.startTime = parent.dialog.startDate.getTime();
				jsd_select_time_start.setText(parent.dialog.start);
			}
		} catch(ParseException e) {
			// If parsing fails, start already holds the new text, but startDate, startTime and the
			// view keep their earlier values.
			e.printStackTrace();
		}
	}
	
	final TimeRangeStartDateListener parent;
	private final TextView jsd_select_time_start;
}
