/*
 * Thread that makes the blocking thirdPartyPayOrders call with "6", stores the reply in the
 * fragment's aliResult and then posts AliOrderCallback to mHandler to act on it.
 */
package com.valnoza.sdk;

final class AliOrderThread extends Thread {
    final CardItemClickListener owner;

     AliOrderThread(CardItemClickListener cardItemClickListener) {
        super();
        owner = cardItemClickListener;
    }

    @Override
    public final void run() {
        owner.fragment.aliResult = owner.fragment.conn.thirdPartyPayOrders(owner.fragment.verifi, "6");
        owner.fragment.mHandler.post(new AliOrderCallback(this));
    }
}
