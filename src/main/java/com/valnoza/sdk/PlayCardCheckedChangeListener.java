/*
 * Recomputes the pay button whenever the agreement checkbox changes. The button is enabled only
 * when the password and card-number fields are both non-empty and the box is checked.
 */
package com.valnoza.sdk;

import android.widget.CompoundButton;

/*
 * 选中协议监听
 */
final class PlayCardCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    private final PlayCardF playCard;

    PlayCardCheckedChangeListener(PlayCardF playCardf) {
        super();
        playCard = playCardf;
    }

    public final void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Reads the checkbox itself rather than arg1, so the test is word for word the one the two
        // text watchers apply.
        if (playCard.psw_et.getText().toString().length() > 0
                && playCard.idcard_et.getText().toString().length() > 0
                && playCard.checkbox_cb.isChecked()) {
            playCard.pay_btn.setEnabled(true);
        } else {
            playCard.pay_btn.setEnabled(false);
        }
    }

}
