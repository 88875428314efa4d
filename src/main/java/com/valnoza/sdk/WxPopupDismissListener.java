/*
 * Restores the given anchor view to full opacity (alpha 1) whenever the popup window this listener
 * is registered on is dismissed.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.PopupWindow;

final class WxPopupDismissListener implements PopupWindow.OnDismissListener {
    final WxF wx;
    private final View anchorView;

    WxPopupDismissListener(WxF wxF, View anchorView2) {
        super();
        wx=wxF;
        anchorView=anchorView2;
    }

	@SuppressLint("NewApi")
	public final void onDismiss() {
		anchorView.setAlpha(1f);
	}
}
