/*
 * Runs the credit-card SMS-code request for a PayBankF screen on a worker thread and stores the
 * reply on the fragment. It then posts a CreditResultCallback to the fragment's handler, so the
 * reply is handled on that handler's thread. The callback receives this thread, whose fragment
 * field is package-visible, together with the same card details.
 */
package com.valnoza.sdk;

/**
 * Asks the server to send a credit-card SMS code, off the main thread.
 */
final class CreditRequestThread extends Thread {
    final PayBankF fragment;
    private final String cardNumber;
    private final String validThru;
    private final String cvv2;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;

    /**
     * The constructor takes validThru and cvv2 second and third, but creditPhonecode takes them
     * last. Keep both orders in step when either one changes.
     */
    CreditRequestThread(PayBankF fragment, String cardNumber, String validThru, String cvv2, String personId, String accountName, String phoneNumber) {
        super();
        this.fragment = fragment;
        this.cardNumber = cardNumber;
        this.validThru = validThru;
        this.cvv2 = cvv2;
        this.personId = personId;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        // Assigned before the post so that the callback reads this reply.
        this.fragment.creditResult = this.fragment.conn.creditPhonecode(this.fragment.verifi, this.fragment.orderid, this.cardNumber, this.personId, this.accountName, this.phoneNumber, this.validThru, this.cvv2);
        this.fragment.mHandler.post(new CreditResultCallback(this, this.cardNumber, this.personId, this.accountName, this.phoneNumber, this.validThru, this.cvv2));
    }
}
