/*
 * Runs on the fragment's handler after BankDebitThread has stored the debitPhonecode reply in
 * fragment.bankResult, and turns that reply into UI state. Code "0000" saves the order id and the
 * four card-holder values in static BankConstants fields, then calls smsCountdown. Any other code
 * shows the reply's message, and a null reply shows a fixed text.
 */
package com.valnoza.sdk;

import android.widget.Toast;

import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.T;

final class BankDebitCallback implements Runnable {
    final BankDebitThread thread;
    private final String cardNumber;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;

    BankDebitCallback(BankDebitThread thread, String cardNumber, String personId, String accountName, String phoneNumber) {
        this.thread = thread;
        this.cardNumber = cardNumber;
        this.personId = personId;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        this.thread.fragment.pd.cancel();
        // A detached fragment has no activity to show text in, so the result is dropped here;
        // pd.cancel above still runs first.
        if (this.thread.fragment.getActivity() == null) {
            return;
        }
        if (this.thread.fragment.bankResult != null) {
            if ("0000".equals(this.thread.fragment.bankResult.getCode())) {
                BankConstants.Orderid = this.thread.fragment.bankResult.getOrderid();
                BankConstants.CardNumber = this.cardNumber;
                BankConstants.PersonID = this.personId;
                BankConstants.AccountName = this.accountName;
                BankConstants.PhoneNumber = this.phoneNumber;
                this.thread.fragment.smsCountdown();
            } else {
                T.show(this.thread.fragment.getActivity(), this.thread.fragment.bankResult.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            T.show(this.thread.fragment.getActivity(), "\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_LONG);
        }
    }
}
