/*
 * Restores the given anchor view to full opacity (alpha 1) whenever the popup window this listener
 * is registered on is dismissed.
 */
package com.valnoza.sdk;

import android.view.View;
import android.widget.PopupWindow;

/*
 * 弹窗被销毁
 */
final class AliPopupDismissListener implements PopupWindow.OnDismissListener {
    final AliF aliF;
    private final View anchorView;

    AliPopupDismissListener(AliF aliF2, View anchorView2) {
        super();
        aliF=aliF2;
        anchorView=anchorView2;
    }

	public final void onDismiss() {
		anchorView.setAlpha(1f);
	}
}
