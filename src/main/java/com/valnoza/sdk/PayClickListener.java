/*
 * Pay button handler: shows a toast that an Alipay payment is starting, then calls the fragment's
 * pay with the button captured at construction rather than the clicked view.
 */
package com.valnoza.sdk;

import android.view.View;

import com.valnoza.sdk.util.T;

final class PayClickListener implements View.OnClickListener {
	final AliF2 fragment;
	private final View payButton;

	PayClickListener(AliF2 paramAliF2,
			View paramView) {
		this.fragment = paramAliF2;
		this.payButton = paramView;
	}

	@Override
	public final void onClick(View paramView) {
		T.showShort(this.fragment.getActivity(),
				"开始调用支付宝支付...");
		this.fragment.pay(payButton);
	}
}
