package com.valnoza.sdk;

import android.view.View;

/**
 * Resends the bank request using the details already held by the fragment.
 */
final class PayBankClickListener implements View.OnClickListener {
    final PayBankF fragment;

    PayBankClickListener(PayBankF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        // action flag 11 is the debit card flow, everything else goes through the credit request
        if (PayActivity.actionFlag == 11) {
            this.fragment.doBankRequest(this.fragment.card, this.fragment.idCard, this.fragment.name, this.fragment.phone);
            return;
        }

        // The credit request also needs the expiry and cvv2 stored on the fragment.
        this.fragment.doCreitRequest(this.fragment.card, this.fragment.validthru, this.fragment.cvv2, this.fragment.idCard, this.fragment.name, this.fragment.phone);
    }
}
