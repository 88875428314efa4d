/*
 * Calls bankPayment with the given code off the main thread, stores the reply in
 * fragment.payResult, then posts a BankPaymentCallback so the reply is handled on the handler's
 * thread.
 */
package com.valnoza.sdk;

final class BankPaymentThread extends Thread {
    final PayBankF fragment;
    private final String code;

    BankPaymentThread(PayBankF fragment, String code) {
        super();
        this.fragment = fragment;
        this.code = code;
    }

    public final void run() {
        super.run();
        this.fragment.payResult = this.fragment.conn.bankPayment(this.fragment.verifi, this.fragment.orderid, this.code);
        this.fragment.mHandler.post(new BankPaymentCallback(this));
    }
}
