/*
 * Re-evaluates PaymentF's step_btn each time cvn2_et changes; only onTextChanged has a body.
 */
package com.valnoza.sdk;

import android.text.Editable;
import android.text.TextWatcher;

final class CvnFieldWatcher implements TextWatcher {
    final PaymentF fragment;

    CvnFieldWatcher(PaymentF fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Applies the same seven-part test as the other field watchers, with cvn2_et checked
        // first. The button turns on only when every field is non-empty and the agreement box is
        // ticked; deleting the last character of any field turns it off.
        if (this.fragment.cvn2_et.getText().toString().length() > 0 && this.fragment.card_et.getText().toString().length() > 0 && this.fragment.idcard_et.getText().toString().length() > 0 && this.fragment.name_et.getText().toString().length() > 0 && this.fragment.phone_et.getText().toString().length() > 0 && this.fragment.useful_et.getText().toString().length() > 0 && this.fragment.checkbox_cb.isChecked()) {
            this.fragment.step_btn.setEnabled(true);
            return;
        }
        this.fragment.step_btn.setEnabled(false);
        return;
    }
}
