/*
 * Opens the agreement web dialog on click. It passes verifi, the static RechargeF.paychannel and
 * "1" to agree.setData, sets the dialog style, then shows it under the tag "web".
 */
package com.valnoza.sdk;

import android.view.View;

/*
 * 查看协议
 */
final class RechargeAgreeClickListener implements View.OnClickListener {
    private final RechargeF recharge;

    RechargeAgreeClickListener(RechargeF rechargef) {
        super();
        recharge = rechargef;
    }

	public final void onClick(View arg0) {
		recharge.agree.setData(recharge.verifi, RechargeF.paychannel, "1");
		// 无标题样式
		recharge.agree.setStyle(1, 0);
		recharge.agree.show(recharge.manager, "web");
	}
}
