/*
 * Routes a tap on the payment-method list by the tapped card's type. Bank cards go straight to the
 * fragment's card setup. The other methods show the shared progress dialog and start a worker
 * thread, which is given this listener and reaches the fragment through it.
 */
package com.valnoza.sdk;

import android.view.View;
import android.widget.AdapterView;

import com.valnoza.sdk.entities.Card;

/**
 * 支付方式列表的点击事件
 * 
 */
final class CardItemClickListener implements AdapterView.OnItemClickListener {
	final HomeF fragment;

	CardItemClickListener(HomeF fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (((Card) fragment.cardList.get(position)).getType()) {
		case 1:// 储蓄卡
			fragment.doBankCardInit("2");// 2储蓄卡
			break;

		case 2:// 信用卡
			fragment.doBankCardInit("1");// 1信用卡
			break;

		case 3:// 电话卡
			fragment.pd.show();
			new PlayNumberThread(this).start();
			break;

		case 4:// 充话费
			fragment.pd.show();
			new RechargeThread(this).start();
			break;

		case 5:// 微信
			fragment.pd.show();
			new WxOrderThread(this).start();
			break;

		case 6:// 支付宝
			fragment.pd.show();
			new AliOrderThread(this).start();
			break;

		case 7:// 扫码支付
			fragment.pd.show();
			new ScanCodeThread(this).start();
			break;

		// Unknown types do nothing, and no progress dialog is shown for them.
		default:
			break;
		}
	}
}
