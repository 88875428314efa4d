/*
 * Thread that makes two blocking scanCodePayment calls in turn, "6" into aliResult and "5" into
 * wxResult, then posts ScanCodeCallback once both have returned.
 */
package com.valnoza.sdk;

final class ScanCodeThread extends Thread {
    final CardItemClickListener owner;

     ScanCodeThread(CardItemClickListener cardItemClickListener) {
        super();
        owner = cardItemClickListener;
    }

    @Override
    public final void run() {
        owner.fragment.aliResult = owner.fragment.conn.scanCodePayment(owner.fragment.verifi, "6");
        owner.fragment.wxResult = owner.fragment.conn.scanCodePayment(owner.fragment.verifi, "5");
        owner.fragment.mHandler.post(new ScanCodeCallback(this));
    }
}
