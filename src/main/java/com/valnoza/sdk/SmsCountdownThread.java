/*
 * Posts one SmsCountdownTickRunnable per second to PayBankF's handler, then one
 * SmsCountdownFinishRunnable.
 */
package com.valnoza.sdk;

final class SmsCountdownThread extends Thread {
    final PayBankF fragment;

    SmsCountdownThread(PayBankF fragment) {
        super();
        this.fragment = fragment;
    }

    public final void run() {
        try {
            // Counts from 119 down to 0, sleeping before each post. The first label shows 119
            // after one second, and the finish arrives after about 120 seconds; an interrupt skips
            // the finish.
            int i = 119;
            while (i >= 0) {
                Thread.sleep(1000);
                this.fragment.mHandler.post(new SmsCountdownTickRunnable(this, i));
                --i;
                continue;
            }
            this.fragment.mHandler.post(new SmsCountdownFinishRunnable(this));
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
