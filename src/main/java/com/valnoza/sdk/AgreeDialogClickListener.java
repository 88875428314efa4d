/*
 * Opens the agreement dialog held by PayActivity when clicked. It first loads the dialog with the
 * verification data, the pay channel of the screen that PayActivity.actionFlag selects, and the
 * value "2", then shows it with the tag "help".
 */
package com.valnoza.sdk;

import android.view.View;

final class AgreeDialogClickListener implements View.OnClickListener {
    final PayActivity activity;

    AgreeDialogClickListener(PayActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        // Flags 1 and 2 share PaymentF's channel. Any flag outside 1 to 7 skips setData, so show
        // runs with no fresh setData call.
        switch (PayActivity.actionFlag) {
            case 1:
            case 2: {
                this.activity.agree.setData(this.activity.verifi, PaymentF.paychannel, "2");
                break;
            }
            case 3: {
                this.activity.agree.setData(this.activity.verifi, PlayCardF.paychannel, "2");
                break;
            }
            case 4: {
                this.activity.agree.setData(this.activity.verifi, RechargeF.paychannel, "2");
                break;
            }
            case 5: {
                this.activity.agree.setData(this.activity.verifi, WxF.paychannel, "2");
                break;
            }
            case 6: {
                this.activity.agree.setData(this.activity.verifi, AliF.paychannel, "2");
                break;
            }
            case 7: {
                this.activity.agree.setData(this.activity.verifi, JhpF.paychannel, "2");
                break;
            }
        }
        this.activity.agree.setStyle(1, 0);
        this.activity.agree.show(this.activity.getSupportFragmentManager(), "help");
    }
}
