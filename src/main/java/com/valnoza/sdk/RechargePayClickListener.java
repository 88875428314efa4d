/*
 * Starts a recharge: shows the progress dialog pd, then runs RechargePayThread, whose result or
 * failure runnable later cancels pd.
 */
package com.valnoza.sdk;

import android.view.View;

/*
 * 充值
 */
final class RechargePayClickListener implements View.OnClickListener {
    final RechargeF recharge;

    RechargePayClickListener(RechargeF rechargef) {
        super();
        recharge = rechargef;
    }

	public final void onClick(View arg0) {
		recharge.pd.show();
		new RechargePayThread(this).start();
	}
}
