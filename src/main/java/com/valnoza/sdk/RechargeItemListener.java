/*
 * Shows the picked denomination result[position] in bills_tv, and RechargePayThread later reads
 * that text as the amount.
 */
package com.valnoza.sdk;

/*
 * 面额选择子选项监听
 */
final class RechargeItemListener implements CommonListDialog.OnIntemCheck {
    private final RechargeF recharge;

    RechargeItemListener(RechargeF rechargef) {
        super();
        recharge = rechargef;
    }

	public final void onItem(int position) {
		recharge.bills_tv.setText(recharge.result[position]);
	}
}
