/*
 * Handles the quickPayment reply on mHandler after closing the progress dialog. If the fragment is
 * still attached and the code is "0000", it records the order id in BankConstants and opens
 * PaymentF for that order. Otherwise it toasts the server message, or a network-failure message
 * when there was no reply.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.BankConstants;
import android.widget.Toast;
import com.valnoza.sdk.util.T;

final class QuickPayCallback implements Runnable {
    final QuickPayThread thread;

    private final String payType;

     QuickPayCallback(QuickPayThread quickPayThread, String pt) {
        thread = quickPayThread;
        payType = pt;
    }

    @Override
    public final void run() {
        thread.fragment.pd.cancel();
        if (thread.fragment.getActivity() == null) {
            return;
        }
        if (thread.fragment.bankResult != null) {
            if ("0000".equals(thread.fragment.bankResult.getCode())) {
                BankConstants.Orderid = thread.fragment.bankResult.getOrderid();
                // The card fields kept in BankConstants are blanked, so the next screen starts
                // without values from an earlier payment.
                BankConstants.CardNumber = "";
                BankConstants.PersonID = "";
                BankConstants.AccountName = "";
                BankConstants.PhoneNumber = "";
                BankConstants.VALIDTHRU = "";
                BankConstants.CVV2 = "";
                // payType "1" opens PaymentF at changeFrament index 2, and any other value, null
                // included, uses index 1.
                if ("1".equals(payType)) {
                    ((PayActivity) thread.fragment.getActivity()).changeFrament(2, new PaymentF(thread.fragment.verifi, BankConstants.Orderid));
                } else {
                    ((PayActivity) thread.fragment.getActivity()).changeFrament(1, new PaymentF(thread.fragment.verifi, BankConstants.Orderid));
                }
            } else {
                T.show(thread.fragment.getActivity(), thread.fragment.bankResult.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            T.show(thread.fragment.getActivity(), "网络不给力", Toast.LENGTH_LONG);
        }
    }
}
