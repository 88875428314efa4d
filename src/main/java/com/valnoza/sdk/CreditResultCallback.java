/*
 * Turns the credit reply held in fragment.creditResult into UI state on the handler's thread. It
 * cancels pd and drops the result if the fragment is detached. Otherwise it records the card
 * fields and calls smsCountdown for code "0000", shows the reply's message for other codes, or
 * shows a fixed text when no reply came back.
 */
package com.valnoza.sdk;

import android.widget.Toast;

import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.T;

/**
 * Credit-card version of the debit callback. It also takes the expiry and cvv2.
 */
final class CreditResultCallback implements Runnable {
    final CreditRequestThread thread;
    private final String cardNumber;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;
    private final String validThru;
    private final String cvv2;

    CreditResultCallback(CreditRequestThread thread, String cardNumber, String personId, String accountName, String phoneNumber, String validThru, String cvv2) {
        this.thread = thread;
        this.cardNumber = cardNumber;
        this.personId = personId;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
        this.validThru = validThru;
        this.cvv2 = cvv2;
    }

    public final void run() {
        this.thread.fragment.pd.cancel();
        // Returns before any toast or static write when the fragment has no activity, so nothing
        // is recorded for a detached fragment.
        if (this.thread.fragment.getActivity() == null) {
            return;
        }
        if (this.thread.fragment.creditResult != null) {
            // On code "0000" the card fields go into the static BankConstants fields, with the
            // stored expiry and cvv2 cleared, before the countdown starts.
            if ("0000".equals(this.thread.fragment.creditResult.getCode())) {
                BankConstants.Orderid = this.thread.fragment.creditResult.getOrderid();
                BankConstants.CardNumber = this.cardNumber;
                BankConstants.PersonID = this.personId;
                BankConstants.AccountName = this.accountName;
                BankConstants.PhoneNumber = this.phoneNumber;
                BankConstants.VALIDTHRU = "";
                BankConstants.CVV2 = "";
                this.thread.fragment.smsCountdown();
            } else {
                // The message comes from the reply itself, so every non-"0000" code, including an
                // unknown one, ends here.
                T.show(this.thread.fragment.getActivity(), this.thread.fragment.creditResult.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            T.show(this.thread.fragment.getActivity(), "\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_LONG);
        }
    }
}
