package com.valnoza.sdk;

import android.view.View;

/**
 * Shows or hides the keyboard layout, keeping isOpen in step with its visibility.
 */
final class ExpandToggleClickListener implements View.OnClickListener {
    final PayBankF fragment;

    ExpandToggleClickListener(PayBankF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // isOpen must match the view's state, otherwise one click does nothing visible.
        if (this.fragment.isOpen) {
            this.fragment.isOpen = false;
            this.fragment.keyboardLayout.setVisibility(View.GONE);
        } else {
            this.fragment.isOpen = true;
            this.fragment.keyboardLayout.setVisibility(View.VISIBLE);
        }
    }
}
