/*
 * Thread that calls thirdPartyPayOrders with "5", stores the reply in wxResult and posts
 * WxOrderCallback to mHandler.
 */
package com.valnoza.sdk;

final class WxOrderThread extends Thread {
    final CardItemClickListener owner;

     WxOrderThread(CardItemClickListener cardItemClickListener) {
        super();
        owner = cardItemClickListener;
    }

    @Override
    public final void run() {
        owner.fragment.wxResult = owner.fragment.conn.thirdPartyPayOrders(owner.fragment.verifi, "5");
        owner.fragment.mHandler.post(new WxOrderCallback(this));
    }
}
