/*
 * Turns the picked end date into zero-padded yyyy-MM-dd text stored in the dialog's end field. It
 * parses that text back into endDate and its epoch milliseconds in endTime, then shows the text in
 * the end view.
 */
package com.lorlania.ayuanofindianas;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

class TimeRangeEndDateSetListener implements DatePickerDialog.OnDateSetListener {

	TimeRangeEndDateSetListener(TimeRangeEndDateListener parent, TextView endView) {
		super();
		this.parent = parent;
		jsd_select_time_end = endView;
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
		// DatePicker months are zero-based, so one is added: monthOfYear 2 becomes 3 and is padded
		// to 03, while 10 becomes 11 with no padding.
		if(mMonth + 1 < 10)
			monthText = (new StringBuilder("0")).append(mMonth + 1).toString();
		else
			monthText = String.valueOf(mMonth + 1);
		prefix = builder.append(monthText).append("-").toString();
		// Days need no shift: dayOfMonth 5 gives 05 and 15 stays 15.
		if(mDay < 10)
			parent.dialog.end = (new StringBuilder(String.valueOf(prefix))).append("0").append(mDay).toString();
		else
			parent.dialog.end = (new StringBuilder(String.valueOf(prefix))).append(mDay).toString();
		
		// Parsing uses the default time zone, so endTime is local midnight at the start of the
		// chosen day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			if(parent.dialog.end != null) {
				parent.dialog.endDate = sdf.parse(parent.dialog.end);
				parent.dialog.endTime = parent.dialog.endDate.getTime();
				jsd_select_time_end.setText(parent.dialog.end);
			}
		} catch(ParseException e) {
			// If parsing fails, end already holds the new text, but endDate, endTime and the view
			// keep their earlier values.
			e.printStackTrace();
		}
	}

	final TimeRangeEndDateListener parent;
	private final TextView jsd_select_time_end;
}
