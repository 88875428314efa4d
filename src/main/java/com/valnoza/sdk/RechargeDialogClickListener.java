/*
 * On click, shows recharge.dialog through recharge.manager under the fragment tag "dialog".
 */
package com.valnoza.sdk;

import android.view.View;

/*
 * 面额选择
 */
final class RechargeDialogClickListener implements View.OnClickListener {
    private final RechargeF recharge;

    RechargeDialogClickListener(RechargeF rechargef) {
        super();
        recharge = rechargef;
    }

	public final void onClick(View arg0) {
		recharge.dialog.show(recharge.manager, "dialog");
		return;
	}
}
