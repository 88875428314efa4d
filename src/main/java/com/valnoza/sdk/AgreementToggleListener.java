/*
 * Inverts checkbox_cb on each click, so clicking this view toggles the agreement box just as
 * tapping the box does.
 */
package com.valnoza.sdk;

import android.view.View;

final class AgreementToggleListener implements View.OnClickListener {
    final PaymentF fragment;

    AgreementToggleListener(PaymentF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.checkbox_cb.setChecked(!this.fragment.checkbox_cb.isChecked());
    }
}
