/*
 * Starts a card payment: shows the progress dialog pd, then runs PlayCardPayThread, whose result
 * or failure runnable later cancels pd.
 */
package com.valnoza.sdk;

import android.view.View;

/*
 * 支付按钮监听
 */
final class PlayCardPayClickListener implements View.OnClickListener {
    final PlayCardF playCard;

    PlayCardPayClickListener(PlayCardF playCardf) {
        super();
        playCard = playCardf;
    }

	public final void onClick(View arg0) {
		playCard.pd.show();
		new PlayCardPayThread(this).start();
	}
}
