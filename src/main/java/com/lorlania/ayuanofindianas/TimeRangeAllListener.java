/*
 * Handles the "all" option of the time-range dialog. It gives the all view the
 * listview_divide_color background and turns the yesterday, today, week and month views white. It
 * then sets the shared dialog's selectedTime to an empty string and both times to zero, reports
 * these values to the result listener, and dismisses the getter's timeSelectDialog.
 */
package com.lorlania.ayuanofindianas;

import android.view.View;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.record.RecordAct;

class TimeRangeAllListener implements android.view.View.OnClickListener {

	TimeRangeAllListener(TimeRangeDialog dialog, TextView allView, TextView yesterdayView, TextView todayView,
			TextView weekView, TextView monthView, RecordAct.ClickResultListener listener
			) {
		super();
		this.dialog = dialog;
		jsd_select_time_all = allView;
		jsd_select_time_yesterday = yesterdayView;
		jsd_select_time_today = todayView;
		jsd_select_time_week = weekView;
		jsd_select_time_month = monthView;
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		jsd_select_time_all.setBackgroundResource(R.color.listview_divide_color);
		jsd_select_time_yesterday.setBackgroundResource(R.color.white);
		jsd_select_time_today.setBackgroundResource(R.color.white);
		jsd_select_time_week.setBackgroundResource(R.color.white);
		jsd_select_time_month.setBackgroundResource(R.color.white);
		// An empty label with zero start and end times is what the listener receives for this
		// option. Each other preset passes its own label with the same zero times.
		dialog.selectedTime = "";
		dialog.startTime = 0L;
		dialog.endTime = 0L;
		clickListener.clickResult(true, dialog.selectedTime, dialog.startTime,
				dialog.endTime);
		// The listener is called before the dismiss, so it is reported to even though the dialog
		// then closes.
		dialog.getter.timeSelectDialog.dismiss();
	}
	
	final TimeRangeDialog dialog;

	private final TextView jsd_select_time_all;
	
	private final RecordAct.ClickResultListener clickListener;
	
	private final TextView jsd_select_time_month;
	
	private final TextView jsd_select_time_today;
	
	private final TextView jsd_select_time_week;
	
	private final TextView jsd_select_time_yesterday;
}
