/*
 * On click, reports status 2 with a fixed message through ValnoZaInterface.response, then finishes
 * the activity that hosts PayResultF.
 */
package com.valnoza.sdk;

import android.view.View;

final class PayResultConfirmListener implements View.OnClickListener {
    final PayResultF fragment;

    PayResultConfirmListener(PayResultF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        ValnoZaInterface.response.responseData(2, "支付成功");
        this.fragment.getActivity().finish();
    }
}
