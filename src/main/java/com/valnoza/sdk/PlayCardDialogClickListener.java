/*
 * On click, shows playCard.dialog through playCard.manager under the fragment tag "playDialog";
 * the tag lets the manager find the shown dialog.
 */
package com.valnoza.sdk;

import android.view.View;

final class PlayCardDialogClickListener implements View.OnClickListener {
	final PlayCardF playCard;
    PlayCardDialogClickListener(PlayCardF playCardf) {
        super();
        playCard = playCardf;
    }

	public final void onClick(View arg0) {
		playCard.dialog.show(playCard.manager, "playDialog");
		return;
	}
}
