/*
 * Handles PaymentF's debitPhonecode reply, held in bankResult, on the fragment's handler. Code
 * "0000" records the order id and four card-holder values in BankConstants and opens a PayBankF
 * under id 11. Other codes show the reply's message, and a null reply shows a fixed text.
 */
package com.valnoza.sdk;

import android.widget.Toast;

import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.T;

final class PaymentDebitCallback implements Runnable {
    final PaymentDebitThread thread;
    private final String cardNumber;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;

    PaymentDebitCallback(PaymentDebitThread thread, String cardNumber, String personId, String accountName, String phoneNumber) {
        this.thread = thread;
        this.cardNumber = cardNumber;
        this.personId = personId;
        this.accountName = accountName;
        this.phoneNumber = phoneNumber;
    }

    public final void run() {
        this.thread.fragment.pd.cancel();
        // Stops after pd.cancel when the fragment has lost its activity, since both the toast and
        // the cast below need it.
        if (this.thread.fragment.getActivity() == null) {
            return;
        }
        if (this.thread.fragment.bankResult != null) {
            if ("0000".equals(this.thread.fragment.bankResult.getCode())) {
                BankConstants.Orderid = this.thread.fragment.bankResult.getOrderid();
                BankConstants.CardNumber = this.cardNumber;
                BankConstants.PersonID = this.personId;
                BankConstants.AccountName = this.accountName;
                // This path passes "1" for both the expiry and cvv2 arguments of PayBankF, plus
                // the bank name from the reply.
                BankConstants.PhoneNumber = this.phoneNumber;
                ((PayActivity) this.thread.fragment.getActivity()).changeFrament(11, new PayBankF(this.thread.fragment.verifi, this.thread.fragment.orderid, this.cardNumber, this.personId, this.accountName, this.phoneNumber, "1", "1", this.thread.fragment.bankResult.getBankname()));
            } else {
                T.show(this.thread.fragment.getActivity(), this.thread.fragment.bankResult.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            T.show(this.thread.fragment.getActivity(), "\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_LONG);
        }
    }
}
