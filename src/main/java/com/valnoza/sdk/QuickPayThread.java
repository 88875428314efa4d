/*
 * Thread that calls quickPayment with the given payType, stores the reply in bankResult and posts
 * QuickPayCallback with the same payType to mHandler.
 */
package com.valnoza.sdk;

final class QuickPayThread extends Thread {
    final HomeF fragment;
      private final String payType;

     QuickPayThread(HomeF fk, String pt) {
        super();
        fragment = fk;
        payType = pt;
    }

    @Override
    public final void run() {
        fragment.bankResult = fragment.conn.quickPayment(fragment.verifi, payType);
        fragment.mHandler.post(new QuickPayCallback(this, payType));
    }
}
