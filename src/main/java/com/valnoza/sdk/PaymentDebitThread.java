/*
 * Runs PaymentF's debitPhonecode request off the main thread, then posts a PaymentDebitCallback
 * carrying the same four card-holder values to the fragment's handler.
 */
package com.valnoza.sdk;

final class PaymentDebitThread extends Thread {
    final PaymentF fragment;
    private final String cardNumber;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;

    PaymentDebitThread(PaymentF fragment, String cardNumber, String personId, String accountName, String phoneNumber) {
        super();
        this.fragment = fragment;
        this.cardNumber = cardNumber;
        this.personId = personId;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        super.run();
        // bankResult is set before the post, so the callback reads this call's reply, or null if
        // debitPhonecode returned null.
        this.fragment.bankResult = this.fragment.conn.debitPhonecode(this.fragment.verifi, this.fragment.orderid, this.cardNumber, this.personId, this.accountName, this.phoneNumber);
        this.fragment.mHandler.post(new PaymentDebitCallback(this, this.cardNumber, this.personId, this.accountName, this.phoneNumber));
    }
}
