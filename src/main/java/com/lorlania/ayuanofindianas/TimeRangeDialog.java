/*
 * Builds the time-range dialog and wires every control to a listener that reads and writes this
 * instance's fields. onCreate inflates the layout and attaches listeners for cancel, confirm, five
 * preset options and two date pickers, then sets the layout as content. Preset listeners write
 * selectedTime, zero both times, report to the result listener and dismiss the getter's
 * timeSelectDialog. The date-set listeners fill the start and end strings, Dates and millisecond
 * times, which confirm later reports. The pickers' calendar is taken once in onCreate, so they
 * open on that day.
 */
package com.lorlania.ayuanofindianas;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlania.ayuanofindianas.act.record.RecordAct;

import java.util.Calendar;
import java.util.Date;

class TimeRangeDialog extends Dialog {

	/**
	 * dialogContext and theme go to the Dialog superclass. context is kept separately for
	 * inflating the layout and for creating the date pickers.
	 */
	TimeRangeDialog(DialogGetter getter, Context dialogContext, int theme, Context context,
			RecordAct.ClickResultListener listener) {
		super(dialogContext, theme);
		this.getter = getter;
		this.context = context;
		clickListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shown listeners only read this calendar and never change it, so every picker opens
		// on the date when onCreate ran.
		final Calendar calendar = Calendar.getInstance();
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent and cast to LinearLayout, so its root view must be
		// a LinearLayout or the cast throws.
		layout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_select_time, null);
		// These calls force every control visible whatever the layout sets.
		layout.findViewById(R.id.jsd_select_time_cancel).setVisibility(View.VISIBLE);
		layout.findViewById(R.id.jsd_select_time_cancel)
				.setOnClickListener(new TimeRangeCancelListener(this));
		layout.findViewById(R.id.jsd_select_time_ensure).setOnClickListener(
				new TimeRangeConfirmListener(this, clickListener));
		TextView jsd_select_time_all = (TextView) layout
				.findViewById(R.id.jsd_select_time_all);
		TextView jsd_select_time_yesterday = (TextView) layout
				.findViewById(R.id.jsd_select_time_yesterday);
		TextView jsd_select_time_today = (TextView) layout
				.findViewById(R.id.jsd_select_time_today);
		TextView jsd_select_time_week = (TextView) layout
				.findViewById(R.id.jsd_select_time_week);
		TextView jsd_select_time_month = (TextView) layout
				.findViewById(R.id.jsd_select_time_month);
		jsd_select_time_all.setVisibility(View.VISIBLE);
		// Each listener maps the views by position, so the argument order here must match its
		// constructor: for the all listener it is all, yesterday, today, week, month.
		jsd_select_time_all
				.setOnClickListener(new TimeRangeAllListener(this, jsd_select_time_all, jsd_select_time_yesterday,
						jsd_select_time_today, jsd_select_time_week,
						jsd_select_time_month, clickListener));
		jsd_select_time_yesterday.setVisibility(View.VISIBLE);
		// The yesterday listener takes four option views in the order all, yesterday, today,
		// month; it receives no week view.
		jsd_select_time_yesterday
				.setOnClickListener(new TimeRangeYesterdayListener(this, jsd_select_time_all,
						jsd_select_time_yesterday, jsd_select_time_today,
						jsd_select_time_month, clickListener));
		jsd_select_time_today.setVisibility(View.VISIBLE);
		// The today listener takes today, yesterday, all, week, month.
		jsd_select_time_today
				.setOnClickListener(new TimeRangeTodayListener(this, 
						jsd_select_time_today, jsd_select_time_yesterday,
						jsd_select_time_all, jsd_select_time_week,
						jsd_select_time_month, clickListener));
		jsd_select_time_week.setVisibility(View.VISIBLE);
		// The week listener takes yesterday, today, week, all, month.
		jsd_select_time_week
				.setOnClickListener(new TimeRangeWeekListener(this, jsd_select_time_yesterday,
						jsd_select_time_today, jsd_select_time_week,
						jsd_select_time_all, jsd_select_time_month, 
						clickListener));
		jsd_select_time_month.setVisibility(View.VISIBLE);
		// The month listener takes yesterday, today, week, month, all.
		jsd_select_time_month
				.setOnClickListener(new TimeRangeMonthListener(this, jsd_select_time_yesterday,
						jsd_select_time_today, jsd_select_time_week,
						jsd_select_time_month, jsd_select_time_all, 
						clickListener));
		TextView jsd_select_time_start = (TextView) layout
				.findViewById(R.id.jsd_select_time_start);
		jsd_select_time_start.setVisibility(View.VISIBLE);
		jsd_select_time_start.setOnClickListener(new TimeRangeStartDateListener(this, context, calendar,
				jsd_select_time_start));
		TextView jsd_select_time_end = (TextView) layout
				.findViewById(R.id.jsd_select_time_end);
		jsd_select_time_end.setVisibility(View.VISIBLE);
		jsd_select_time_end.setOnClickListener(new TimeRangeEndDateListener(this, context, calendar,
				jsd_select_time_end));
		// The content is set only after every listener has been attached to the inflated layout.
		setContentView(layout);
	}

	final DialogGetter getter;

	/**
	 * Set by the start date-set listener, with startTime holding the parsed date's epoch
	 * milliseconds.
	 */
	Date startDate;

	LinearLayout layout;

	/**
	 * Stays 0 until a start date is picked, and each preset option resets it to 0.
	 */
	long startTime;

	/**
	 * Starts null. Presets set it to a label or an empty string, and opening the end-date picker
	 * sets it to empty.
	 */
	String selectedTime = null;

	/**
	 * The zero-padded yyyy-MM-dd text of the picked start date. end holds the same for the end
	 * date.
	 */
	String start;

	Date endDate;

	long endTime;

	String end;

	private final Context context;

	private final RecordAct.ClickResultListener clickListener;
}
