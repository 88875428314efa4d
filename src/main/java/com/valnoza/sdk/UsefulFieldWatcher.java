/*
 * Re-evaluates PaymentF's step_btn each time useful_et changes; only onTextChanged has a body.
 */
package com.valnoza.sdk;

import android.text.Editable;
import android.text.TextWatcher;

final class UsefulFieldWatcher implements TextWatcher {
    final PaymentF fragment;

    UsefulFieldWatcher(PaymentF fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Tests the six fields from the fragment, not from the text argument, plus checkbox_cb.
        // For example, with five fields filled and the box ticked, typing one character into
        // useful_et enables the button.
        if (this.fragment.useful_et.getText().toString().length() > 0 && this.fragment.card_et.getText().toString().length() > 0 && this.fragment.idcard_et.getText().toString().length() > 0 && this.fragment.name_et.getText().toString().length() > 0 && this.fragment.phone_et.getText().toString().length() > 0 && this.fragment.cvn2_et.getText().toString().length() > 0 && this.fragment.checkbox_cb.isChecked()) {
            this.fragment.step_btn.setEnabled(true);
            return;
        }
        this.fragment.step_btn.setEnabled(false);
        return;
    }
}
