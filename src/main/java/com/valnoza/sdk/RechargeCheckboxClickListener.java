/*
 * Flips the agreement checkbox on each click of its view; the state change fires any
 * checked-change listener on the box, which can then recheck the pay button.
 */
package com.valnoza.sdk;

import android.view.View;

/*
 * 点击切换协议勾选状态
 */
final class RechargeCheckboxClickListener implements View.OnClickListener {
    private final RechargeF recharge;

    RechargeCheckboxClickListener(RechargeF rechargef) {
        super();
        recharge = rechargef;
    }

	public final void onClick(View arg0) {
		recharge.checkbox_cb.setChecked(!recharge.checkbox_cb.isChecked());
	}
}
