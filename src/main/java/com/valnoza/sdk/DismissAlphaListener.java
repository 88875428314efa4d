/*
 * Restores the anchor view to full opacity when the popup closes, undoing the 0.3 alpha that
 * LongClickPopupListener sets when it opens the popup.
 */
package com.valnoza.sdk;

import android.view.View;
import android.widget.PopupWindow;

final class DismissAlphaListener implements PopupWindow.OnDismissListener {
    final JhpF fragment;

    private final View anchor;

     DismissAlphaListener(JhpF jhpF, View view) {
        fragment = jhpF;
        anchor = view;
    }

    @Override
    public final void onDismiss() {
        anchor.setAlpha(1.0f);
    }
}
