/*
 * Finishes the Alipay order request on the fragment's mHandler after AliOrderThread has stored
 * aliResult. It closes the progress dialog, then either starts pay() or shows a toast. A "0000"
 * code copies the order info, order id and merchant id into verifi and saves verifi in the
 * application under "org_order" before pay() runs.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.MyApplication;
import android.widget.Toast;
import com.valnoza.sdk.util.T;

final class AliOrderCallback implements Runnable {
    final AliOrderThread thread;

     AliOrderCallback(AliOrderThread aliOrderThread) {
        thread = aliOrderThread;
    }

    @Override
    public final void run() {
        // The dialog is cancelled before the attachment check, so it closes on every path.
        thread.owner.fragment.pd.cancel();
        // A null activity means the fragment is detached, and both the toasts and the application
        // lookup need an activity.
        if (thread.owner.fragment.getActivity() == null) {
            return;
        }
        if (thread.owner.fragment.aliResult != null) {
            if ("0000".equals(thread.owner.fragment.aliResult.getCode())) {
                thread.owner.fragment.verifi.setAlipayorderinfo(thread.owner.fragment.aliResult.getAlipayorderinfo());
                thread.owner.fragment.verifi.setOrderid(thread.owner.fragment.aliResult.getOrderid());
                thread.owner.fragment.verifi.setMchId(thread.owner.fragment.aliResult.getMchId());
                thread.owner.fragment.app = (MyApplication) thread.owner.fragment.getActivity().getApplication();
                thread.owner.fragment.app.putObject("org_order", thread.owner.fragment.verifi);
                T.showShort(thread.owner.fragment.getActivity(), "开始调用支付宝支付...");
                thread.owner.fragment.pay(thread.owner.fragment.getView());
                return;
            }
            T.show(thread.owner.fragment.getActivity(), thread.owner.fragment.aliResult.getMessage(), Toast.LENGTH_LONG);
            return;
        }
        T.show(thread.owner.fragment.getActivity(), "网络不给力", Toast.LENGTH_LONG);
    }
}
