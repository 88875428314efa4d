/*
 * Forwards every click to PayActivity.managerBackPress, whichever view was clicked.
 */
package com.valnoza.sdk;

import android.view.View;

final class ManagerBackClickListener implements View.OnClickListener {
    final PayActivity activity;

    ManagerBackClickListener(PayActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.managerBackPress();
    }
}
