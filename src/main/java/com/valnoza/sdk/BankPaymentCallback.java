/*
 * Runs on the fragment's handler once BankPaymentThread has stored the bankPayment reply in
 * payResult. Code "0000" switches PayActivity to a PayResultF, built from the product name and pay
 * amount, under id 8. Any other code shows the reply's message, and a null reply shows a fixed
 * text.
 */
package com.valnoza.sdk;

import android.widget.Toast;

import com.valnoza.sdk.util.T;

final class BankPaymentCallback implements Runnable {
    final BankPaymentThread paymentThread;

    BankPaymentCallback(BankPaymentThread paymentThread) {
        this.paymentThread = paymentThread;
    }

    public final void run() {
        this.paymentThread.fragment.pd.cancel();
        // Checked after pd.cancel, so the activity is never cast or used once the fragment is
        // detached.
        if (this.paymentThread.fragment.getActivity() == null) {
            return;
        }
        if (this.paymentThread.fragment.payResult != null) {
            if ("0000".equals(this.paymentThread.fragment.payResult.getCode())) {
                ((PayActivity) this.paymentThread.fragment.getActivity()).changeFrament(8, new PayResultF(this.paymentThread.fragment.verifi.getMerinfo().getProductname(), this.paymentThread.fragment.verifi.getPaymoney()));
            } else {
                T.show(this.paymentThread.fragment.getActivity(), this.paymentThread.fragment.payResult.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            T.show(this.paymentThread.fragment.getActivity(), "\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_LONG);
        }
    }
}
