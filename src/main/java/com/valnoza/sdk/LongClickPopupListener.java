/*
 * On a long press, dims the anchor view to 0.3 alpha and opens the fragment's mPopupWindow below
 * the pressed view.
 */
package com.valnoza.sdk;

import android.annotation.SuppressLint;
import android.view.View;

final class LongClickPopupListener implements View.OnLongClickListener {
    final JhpF fragment;

    private final View anchor;

     LongClickPopupListener(JhpF jhpF, View view) {
        fragment = jhpF;
        anchor = view;
    }

    @Override
    @SuppressLint({"NewApi"})
	public final boolean onLongClick(View v) {
        anchor.setAlpha(0.3f);
        fragment.mPopupWindow.showAsDropDown(v);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
