/*
 * Reports the dialog's current selectedTime, startTime and endTime to the result listener when
 * confirm is clicked, and dismisses nothing itself.
 */
package com.lorlania.ayuanofindianas;

import android.view.View;

import com.lorlania.ayuanofindianas.act.record.RecordAct;

class TimeRangeConfirmListener implements android.view.View.OnClickListener {

	TimeRangeConfirmListener(TimeRangeDialog dialog, RecordAct.ClickResultListener listener) {
		super();
		this.dialog = dialog;
		clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The times are whatever the date-set listeners last stored, or 0 until a date is picked
		// or a preset clears them.
		clickListener.clickResult(true, dialog.selectedTime, dialog.startTime,
				dialog.endTime);
	}
	
	final TimeRangeDialog dialog;
	
	private final RecordAct.ClickResultListener clickListener;
}
