/*
 * Flips the agreement checkbox on each click of its view; the state change fires any
 * checked-change listener on the box, which can then recheck the pay button.
 */
package com.valnoza.sdk;

import android.view.View;

/*
 * 点击切换协议勾选状态
 */
final class PlayCardCheckboxClickListener implements View.OnClickListener {
    private final PlayCardF playCard;

    PlayCardCheckboxClickListener(PlayCardF playCardf) {
        super();
        playCard = playCardf;
    }

	public final void onClick(View arg0) {
		playCard.checkbox_cb.setChecked(!playCard.checkbox_cb.isChecked());
	}
}
