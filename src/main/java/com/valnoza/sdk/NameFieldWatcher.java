/*
 * Re-evaluates PaymentF's step_btn each time name_et changes; only onTextChanged does work.
 */
package com.valnoza.sdk;

import android.text.Editable;
import android.text.TextWatcher;

final class NameFieldWatcher implements TextWatcher {
    final PaymentF fragment;

    NameFieldWatcher(PaymentF fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Every one of the six text fields must hold at least one character and checkbox_cb must
        // be ticked. Clearing name_et, or any other field, disables the button again.
        if (this.fragment.name_et.getText().toString().length() > 0 && this.fragment.card_et.getText().toString().length() > 0 && this.fragment.idcard_et.getText().toString().length() > 0 && this.fragment.phone_et.getText().toString().length() > 0 && this.fragment.useful_et.getText().toString().length() > 0 && this.fragment.cvn2_et.getText().toString().length() > 0 && this.fragment.checkbox_cb.isChecked()) {
            this.fragment.step_btn.setEnabled(true);
            return;
        }
        this.fragment.step_btn.setEnabled(false);
        return;
    }
}
