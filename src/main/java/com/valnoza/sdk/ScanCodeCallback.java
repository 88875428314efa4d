/*
 * Handles the two scanCodePayment replies on mHandler after closing the progress dialog. JhpF
 * opens only when both replies exist and both codes are "0000", and it receives each reply's
 * message.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.T;
import android.widget.Toast;

final class ScanCodeCallback implements Runnable {
    final ScanCodeThread thread;

     ScanCodeCallback(ScanCodeThread scanCodeThread) {
        thread = scanCodeThread;
    }

    @Override
    public final void run() {
        thread.owner.fragment.pd.cancel();
        if (thread.owner.fragment.getActivity() == null) {
            return;
        }
        if (thread.owner.fragment.aliResult == null || thread.owner.fragment.wxResult == null) {
            T.show(thread.owner.fragment.getActivity(), "网络不给力", Toast.LENGTH_LONG);
        } else if ("0000".equals(thread.owner.fragment.aliResult.getCode()) && "0000".equals(thread.owner.fragment.wxResult.getCode())) {
            ((PayActivity) thread.owner.fragment.getActivity()).changeFrament(7, new JhpF(thread.owner.fragment.verifi, thread.owner.fragment.aliResult.getMessage(), thread.owner.fragment.wxResult.getMessage()));
        } else {
            // The toast always uses aliResult's message, even when only wxResult's code differs
            // from "0000".
            T.show(thread.owner.fragment.getActivity(), thread.owner.fragment.aliResult.getMessage(), Toast.LENGTH_LONG);
        }
    }
}
