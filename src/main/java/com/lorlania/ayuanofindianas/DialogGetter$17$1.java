package com.lorlania.ayuanofindianas;

import android.view.View;

/**
 * Cancel button handler: dismisses the getter's time dialog without calling the result listener,
 * so no selection is reported.
 */
class DialogGetter$17$1 implements android.view.View.OnClickListener {
	
	DialogGetter$17$1(DialogGetter$17 dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.getter.timeSelectDialog.dismiss();
	}
	
	final DialogGetter$17 dialog;
}
