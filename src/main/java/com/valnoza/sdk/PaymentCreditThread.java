/*
 * Follows the same flow as CreditRequestThread, but for a PaymentF screen. The blocking
 * creditPhonecode call runs here, off the main thread. Its reply goes into fragment.creditResult,
 * and a PaymentCreditCallback carrying this thread and the card details is posted to the
 * fragment's handler.
 */
package com.valnoza.sdk;

/**
 * Credit SMS request made from the PaymentF screen.
 */
final class PaymentCreditThread extends Thread {
    final PaymentF fragment;
    private final String cardNumber;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;
    private final String validThru;
    private final String cvv2;

    /**
     * Unlike CreditRequestThread, the parameter order here already matches the order
     * creditPhonecode takes.
     */
    PaymentCreditThread(PaymentF fragment, String cardNumber, String personId, String accountName, String phoneNumber, String validThru, String cvv2) {
        super();
        this.fragment = fragment;
        this.cardNumber = cardNumber;
        this.personId = personId;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
        this.validThru = validThru;
        this.cvv2 = cvv2;
    }

    public final void run() {
        // The write must come before the post, because the callback reads creditResult when it
        // runs.
        this.fragment.creditResult = this.fragment.conn.creditPhonecode(this.fragment.verifi, this.fragment.orderid, this.cardNumber, this.personId, this.accountName, this.phoneNumber, this.validThru, this.cvv2);
        this.fragment.mHandler.post(new PaymentCreditCallback(this, this.cardNumber, this.personId, this.accountName, this.phoneNumber, this.validThru, this.cvv2));
    }
}
