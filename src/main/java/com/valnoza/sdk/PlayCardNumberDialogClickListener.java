/*
 * On click, shows playCard.dialogNumber through playCard.manager under the tag "playNumberDialog",
 * a tag distinct from playCard.dialog's "playDialog".
 */
package com.valnoza.sdk;

import android.view.View;

final class PlayCardNumberDialogClickListener implements View.OnClickListener {
    private final PlayCardF playCard;

    PlayCardNumberDialogClickListener(PlayCardF playCardf) {
        super();
        playCard =playCardf;
    }

	public final void onClick(View arg0) {
		playCard.dialogNumber.show(playCard.manager, "playNumberDialog");
		return;
	}
}
