/*
 * Handles the credit reply held in PaymentF.creditResult on the fragment's handler. Code "0000"
 * records the order id and card-holder values in static fields and replaces the form with a
 * PayBankF under id 22, handing it the expiry and cvv2 directly. Other codes show the reply's
 * message, and a null reply shows a fixed text.
 */
package com.valnoza.sdk;

import android.widget.Toast;

import com.valnoza.sdk.util.BankConstants;
import com.valnoza.sdk.util.T;

/**
 * Credit success handler. It saves the card fields, clearing stored expiry and cvv2, then opens
 * PayBankF.
 */
final class PaymentCreditCallback implements Runnable {
    final PaymentCreditThread thread;
    private final String cardNumber;
    private final String personId;
    private final String accountName;
    private final String phoneNumber;
    private final String validThru;
    private final String cvv2;

    PaymentCreditCallback(PaymentCreditThread thread, String cardNumber, String personId, String accountName, String phoneNumber, String validThru, String cvv2) {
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
        // pd.cancel runs before this check. A fragment that is no longer attached returns here,
        // before the static writes and the cast to PayActivity.
        if (this.thread.fragment.getActivity() == null) {
            return;
        }
        if (this.thread.fragment.creditResult != null) {
            if ("0000".equals(this.thread.fragment.creditResult.getCode())) {
                BankConstants.Orderid = this.thread.fragment.creditResult.getOrderid();
                BankConstants.CardNumber = this.cardNumber;
                BankConstants.PersonID = this.personId;
                BankConstants.AccountName = this.accountName;
                BankConstants.PhoneNumber = this.phoneNumber;
                BankConstants.VALIDTHRU = "";
                // The expiry and cvv2 go to the PayBankF constructor on the next line rather than
                // to BankConstants, together with the bank name taken from the reply.
                BankConstants.CVV2 = "";
                ((PayActivity) this.thread.fragment.getActivity()).changeFrament(22, new PayBankF(this.thread.fragment.verifi, this.thread.fragment.orderid, this.cardNumber, this.personId, this.accountName, this.phoneNumber, this.validThru, this.cvv2, this.thread.fragment.creditResult.getBankname()));
            } else {
                T.show(this.thread.fragment.getActivity(), this.thread.fragment.creditResult.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            T.show(this.thread.fragment.getActivity(), "\u7f51\u7edc\u4e0d\u7ed9\u529b", Toast.LENGTH_LONG);
        }
    }
}
