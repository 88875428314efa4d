/*
 * Runs on the handler's thread and sets code_btn's label to the fixed text followed by the
 * remaining seconds in parentheses, for example "(59)".
 */
package com.valnoza.sdk;

final class SmsCountdownTickRunnable implements Runnable {
    final SmsCountdownThread countdownThread;
    private final int seconds;

    SmsCountdownTickRunnable(SmsCountdownThread countdownThread, int seconds) {
        this.countdownThread = countdownThread;
        this.seconds = seconds;
    }

    public final void run() {
        this.countdownThread.fragment.code_btn.setText("获取验证码("+seconds+")");
    }
}
