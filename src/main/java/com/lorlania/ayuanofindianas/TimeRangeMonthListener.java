/*
 * Handles the "month" option of the time-range dialog. It gives the month view the
 * listview_divide_color background and turns the other four option views white. It then sets the
 * shared dialog's selectedTime to "month" with zero start and end times, reports these to the
 * result listener, and dismisses the getter's timeSelectDialog.
 */
package com.lorlania.ayuanofindianas;

import android.view.View;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.record.RecordAct;

class TimeRangeMonthListener implements android.view.View.OnClickListener {

	TimeRangeMonthListener(TimeRangeDialog dialog, TextView yesterdayView, TextView todayView, TextView weekView,
			TextView monthView, TextView allView,
			RecordAct.ClickResultListener listener) {
		super();
		this.dialog = dialog;
		jsd_select_time_yesterday = yesterdayView;
		jsd_select_time_today = todayView;
		jsd_select_time_week = weekView;
		jsd_select_time_month = monthView;
		jsd_select_time_all = allView;
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		jsd_select_time_yesterday.setBackgroundResource(R.color.white);
		jsd_select_time_today.setBackgroundResource(R.color.white);
		jsd_select_time_week.setBackgroundResource(R.color.white);
		jsd_select_time_month.setBackgroundResource(R.color.listview_divide_color);
		jsd_select_time_all.setBackgroundResource(R.color.white);
		// Only the label carries the choice; the times are zeroed, so any dates picked earlier are
		// dropped from what is reported.
		this.dialog.selectedTime = "month";
		this.dialog.startTime = 0L;
		this.dialog.endTime = 0L;
		clickListener.clickResult(true, this.dialog.selectedTime,
				this.dialog.startTime, this.dialog.endTime);
		// Dismissal comes after the listener call, so the listener runs while the dialog is still
		// showing.
		this.dialog.getter.timeSelectDialog.dismiss();
	}
	
	final TimeRangeDialog dialog;

	private final TextView jsd_select_time_all;
	
	private final RecordAct.ClickResultListener clickListener;
	
	private final TextView jsd_select_time_month;
	
	private final TextView jsd_select_time_today;
	
	private final TextView jsd_select_time_week;
	
	private final TextView jsd_select_time_yesterday;
}
