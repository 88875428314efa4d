/*
 * Closes the getter's timeSelectDialog when cancel is clicked, leaving the selection fields
 * unchanged and calling no result listener.
 */
package com.lorlania.ayuanofindianas;

import android.view.View;

class TimeRangeCancelListener implements android.view.View.OnClickListener {
	
	TimeRangeCancelListener(TimeRangeDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.getter.timeSelectDialog.dismiss();
	}
	
	final TimeRangeDialog dialog;
}
