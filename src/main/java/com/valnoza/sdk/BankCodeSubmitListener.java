/*
 * On click, hides the input method and passes the current code_et text, which may be empty, to
 * PayBankF.doBankPayment.
 */
package com.valnoza.sdk;

import android.view.View;

final class BankCodeSubmitListener implements View.OnClickListener {
    final PayBankF fragment;

    BankCodeSubmitListener(PayBankF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.hideInputMethod();
        String code = this.fragment.code_et.getText().toString();
        this.fragment.doBankPayment(code);
    }
}
