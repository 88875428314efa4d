/*
 * Opens PaymentF's agreement dialog on click. The dialog is loaded with the verification data,
 * PaymentF's pay channel and the value "1", then shown through the fragment's manager with the tag
 * "web".
 */
package com.valnoza.sdk;

import android.view.View;

final class PaymentAgreementListener implements View.OnClickListener {
    final PaymentF fragment;

    PaymentAgreementListener(PaymentF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.agree.setData(this.fragment.verifi, PaymentF.paychannel, "1");
        this.fragment.agree.setStyle(1, 0);
        this.fragment.agree.show(this.fragment.manager, "web");
    }
}
