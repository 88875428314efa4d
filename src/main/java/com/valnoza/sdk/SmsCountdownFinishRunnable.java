/*
 * Runs on the handler after the countdown loop ends; it resets code_btn's label to the fixed text
 * and enables the button again.
 */
package com.valnoza.sdk;

final class SmsCountdownFinishRunnable implements Runnable {
    final SmsCountdownThread countdownThread;

    SmsCountdownFinishRunnable(SmsCountdownThread countdownThread) {
        this.countdownThread = countdownThread;
    }

    public final void run() {
        this.countdownThread.fragment.code_btn.setText("获取验证码");
        this.countdownThread.fragment.code_btn.setEnabled(true);
    }
}
