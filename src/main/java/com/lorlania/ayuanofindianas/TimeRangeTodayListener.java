/*
 * Handles the "today" option of the time-range dialog. It gives the today view the
 * listview_divide_color background and turns the yesterday, all, week and month views white. It
 * then sets the shared dialog's selectedTime to "today" with zero start and end times, reports
 * these to the result listener, and dismisses the getter's timeSelectDialog.
 */
package com.lorlania.ayuanofindianas;

import android.view.View;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.record.RecordAct;

class TimeRangeTodayListener implements android.view.View.OnClickListener {

	TimeRangeTodayListener(TimeRangeDialog dialog, TextView todayView, TextView yesterdayView, TextView allView,
			TextView weekView, TextView monthView,
			RecordAct.ClickResultListener listener) {
		super();
		this.dialog = dialog;
		jsd_select_time_today = todayView;
		jsd_select_time_yesterday = yesterdayView;
		jsd_select_time_all = allView;
		jsd_select_time_week = weekView;
		jsd_select_time_month = monthView;
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		jsd_select_time_today.setBackgroundResource(R.color.listview_divide_color);
		jsd_select_time_yesterday.setBackgroundResource(R.color.white);
		jsd_select_time_all.setBackgroundResource(R.color.white);
		jsd_select_time_week.setBackgroundResource(R.color.white);
		jsd_select_time_month.setBackgroundResource(R.color.white);
		// The label alone names the range. Both times are zeroed, so the listener receives no
		// dates for this option.
		dialog.selectedTime = "today";
		dialog.startTime = 0L;
		dialog.endTime = 0L;
		clickListener.clickResult(true, dialog.selectedTime, dialog.startTime,
				dialog.endTime);
		// Dismissal comes after the listener call, so the listener runs while the dialog is still
		// showing.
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
