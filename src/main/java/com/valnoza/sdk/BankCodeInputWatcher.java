/*
 * Keeps PayBankF's pay_btn in step with its code_et field; only onTextChanged does any work.
 */
package com.valnoza.sdk;

import android.text.Editable;
import android.text.TextWatcher;

final class BankCodeInputWatcher implements TextWatcher {
    final PayBankF fragment;

    BankCodeInputWatcher(PayBankF fragment) {
        this.fragment = fragment;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * Reads code_et directly instead of the text argument. Any non-empty text, even one space,
     * enables the button, and clearing the field disables it.
     */
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        if (this.fragment.code_et.getText().toString().length() > 0) {
            this.fragment.pay_btn.setEnabled(true);
            return;
        }
        this.fragment.pay_btn.setEnabled(false);
        return;
    }
}
