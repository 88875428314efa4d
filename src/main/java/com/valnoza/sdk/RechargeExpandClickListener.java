/*
 * Toggles the collapsible newLayout. Each click flips isOpen and either hides the layout with
 * GONE, which also frees its space, or shows it, keeping the flag in step with the visibility.
 */
package com.valnoza.sdk;

import android.view.View;

/*
 * 伸缩按钮
 */
final class RechargeExpandClickListener implements View.OnClickListener {
    private final RechargeF recharge;

    RechargeExpandClickListener(RechargeF rechargef) {
        super();
        recharge = rechargef;
    }

	public final void onClick(View arg0) {
		if (recharge.isOpen) {
			recharge.isOpen = false;
			recharge.newLayout.setVisibility(View.GONE);
		} else {
			recharge.isOpen = true;
			recharge.newLayout.setVisibility(View.VISIBLE);
		}
	}
}
