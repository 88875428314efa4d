/*
 * Rechecks the pay button on every edit of the card-number field. It uses the same rule as the
 * checkbox and password listeners: enabled only with both fields non-empty and the agreement box
 * checked.
 */
package com.valnoza.sdk;

import android.text.Editable;
import android.text.TextWatcher;

/*
 * 卡号输入监听
 */
final class PlayCardIdcardTextWatcher implements TextWatcher {
    private final PlayCardF playCard;

    PlayCardIdcardTextWatcher(PlayCardF playCardf) {
        super();
        playCard = playCardf;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field's current text rather than s, and only this hook acts; the before and
        // after hooks are empty.
        if (playCard.idcard_et.getText().toString().length() > 0
                && playCard.psw_et.getText().toString().length() > 0
                && playCard.checkbox_cb.isChecked()) {
            playCard.pay_btn.setEnabled(true);
        } else {
            playCard.pay_btn.setEnabled(false);
        }
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable edt) {
    }
}
