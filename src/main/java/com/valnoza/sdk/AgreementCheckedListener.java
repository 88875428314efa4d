/*
 * Re-checks the payment form each time the agreement checkbox changes state. It enables step_btn
 * only when all six text fields hold at least one character and the box is ticked.
 */
package com.valnoza.sdk;

import android.widget.CompoundButton;

final class AgreementCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PaymentF fragment;

    AgreementCheckedListener(PaymentF fragment) {
        this.fragment = fragment;
    }

    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Reads checkbox_cb itself rather than the isChecked argument, so it applies the same test
        // as the field watchers.
        if (this.fragment.idcard_et.getText().toString().length() > 0 && this.fragment.card_et.getText().toString().length() > 0 && this.fragment.name_et.getText().toString().length() > 0 && this.fragment.phone_et.getText().toString().length() > 0 && this.fragment.useful_et.getText().toString().length() > 0 && this.fragment.cvn2_et.getText().toString().length() > 0 && this.fragment.checkbox_cb.isChecked()) {
            this.fragment.step_btn.setEnabled(true);
        } else {
            this.fragment.step_btn.setEnabled(false);
        }
    }
}
