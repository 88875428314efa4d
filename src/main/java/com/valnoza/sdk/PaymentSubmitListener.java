/*
 * Validates the PaymentF form on submit and starts the matching request. Checks run in a fixed
 * order: card, id card, name, phone, then expiry and cvv2. The first failing check shows its own
 * long toast and stops. When PayActivity.actionFlag is 1, the expiry and cvv2 checks are skipped
 * and doBankRequest runs; otherwise both must pass and doCreitRequest runs with all six values.
 */
package com.valnoza.sdk;

import android.content.Intent;
import android.view.View;

import com.valnoza.sdk.util.DataFormat;
import com.valnoza.sdk.util.T;

final class PaymentSubmitListener implements View.OnClickListener {
    final PaymentF fragment;

    PaymentSubmitListener(PaymentF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        boolean flag = PayActivity.actionFlag == 1;
        String card = this.fragment.card_et.getText().toString();
        String idcard = this.fragment.idcard_et.getText().toString();
        String name = this.fragment.name_et.getText().toString();
        String phone = this.fragment.phone_et.getText().toString();
        String useful = this.fragment.useful_et.getText().toString();
        String cvn2 = this.fragment.cvn2_et.getText().toString();
        if (!DataFormat.checkCard(card)) {
            T.showLong(this.fragment.getActivity(), "\u8bf7\u8f93\u516512-19\u4f4d\u5361\u53f7");
        } else if (!DataFormat.checkIdCard(idcard)) {
            T.showLong(this.fragment.getActivity(), "\u8eab\u4efd\u8bc1\u8f93\u5165\u6709\u8bef");
        } else if (!DataFormat.checkName(name)) {
            T.showLong(this.fragment.getActivity(), "\u8bf7\u8f93\u51652-5\u4f4d\u5f00\u6237\u540d");
        } else if (!DataFormat.checkPhone(phone)) {
            T.showLong(this.fragment.getActivity(), "\u624b\u673a\u53f7\u6709\u8bef");
        } else if (!flag && !DataFormat.checkVALIDTHRU(useful)) {
            T.showLong(this.fragment.getActivity(), "\u6709\u6548\u671f\u598209/14\u5c31\u8f93\u51650914");
        } else if (flag || (DataFormat.checkCvv2(cvn2))) {
            Intent intent = new Intent();
            if (flag) {
                this.fragment.doBankRequest(card, idcard, name, phone);
            } else {
                this.fragment.doCreitRequest(card, idcard, name, phone, useful, cvn2);
            }
        } else {
            // Reached only when flag is false and checkCvv2 rejects cvn2.
            T.showLong(this.fragment.getActivity(),
                    "\u5361\u5b89\u5168\u7801\u8bf7\u8f93\u5165\u5361\u80cc\u9762\u76843\u4f4d\u6570\u5b57");
        }
    }
}
