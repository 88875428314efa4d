/*
 * Opens PlayCardF's agreement dialog on click. The dialog is loaded with the verification data,
 * PlayCardF's pay channel and the value "1", then shown through the fragment's manager with the
 * tag "web".
 */
package com.valnoza.sdk;

import android.view.View;

final class PlayCardAgreementListener implements View.OnClickListener {
    final PlayCardF fragment;

    PlayCardAgreementListener(PlayCardF fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        this.fragment.agree.setData(this.fragment.verifi, PlayCardF.paychannel, "1");
        this.fragment.agree.setStyle(1, 0);
        this.fragment.agree.show(this.fragment.manager, "web");
    }
}
