/*
 * Sends the debitPhonecode request off the main thread for PayBankF, then posts a
 * BankDebitCallback to the fragment's handler with the same four card-holder values.
 */
package com.valnoza.sdk;

final class BankDebitThread extends Thread {
    final PayBankF fragment;
    private final String cardNumber;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;

    BankDebitThread(PayBankF fragment, String cardNumber, String personId, String accountName, String phoneNumber) {
        super();
        this.fragment = fragment;
        this.cardNumber = cardNumber;
        this.personId = personId;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        super.run();
        // bankResult is written on this thread before the post below, so the callback reads this
        // call's reply on the handler's thread, or null if debitPhonecode returned null.
        this.fragment.bankResult = this.fragment.conn.debitPhonecode(this.fragment.verifi, this.fragment.orderid, this.cardNumber, this.personId, this.accountName, this.phoneNumber);
        this.fragment.mHandler.post(new BankDebitCallback(this, this.cardNumber, this.personId, this.accountName, this.phoneNumber));
    }
}
