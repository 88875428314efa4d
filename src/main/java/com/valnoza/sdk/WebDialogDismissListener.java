/*
 * Dismisses the web dialog when the view this listener is attached to is clicked.
 */
package com.valnoza.sdk;

import android.view.View;

final class WebDialogDismissListener implements View.OnClickListener {
    private final WebDialogF webDialog;

    WebDialogDismissListener(WebDialogF webDialogf) {
        super();
        webDialog = webDialogf;
    }

	public final void onClick(View arg0) {
		webDialog.dismiss();
	}
}
