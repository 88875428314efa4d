/*
 * Recomputes the pay button whenever the agreement checkbox changes. The button is enabled only
 * when idcard_et and psw__et both hold text and the box is checked.
 */
package com.valnoza.sdk;

import android.widget.CompoundButton;

/*
 * 选中协议监听
 */
final class RechargeCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final RechargeF recharge;

    RechargeCheckedChangeListener(RechargeF rechargef) {
        super();
        recharge = rechargef;
    }

	public final void onCheckedChanged(CompoundButton arg0, boolean checked) {
		// The same three-part test the two recharge text watchers use, so all three listeners
		// agree on the button state.
		if (recharge.idcard_et.getText().toString().length() > 0
				&& recharge.psw__et.getText().toString().length() > 0
				&& recharge.checkbox_cb.isChecked()) {
			recharge.pay_btn.setEnabled(true);
		} else {
			recharge.pay_btn.setEnabled(false);
		}
	}
}
