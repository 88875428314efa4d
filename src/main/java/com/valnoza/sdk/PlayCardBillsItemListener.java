/*
 * Handles an amount pick: shows entry position of numberResult for the current card type in
 * bills_tv, and saves position as currIndexNumber for the pay thread.
 */
package com.valnoza.sdk;

final class PlayCardBillsItemListener implements CommonListDialog.OnIntemCheck {
    final PlayCardF playCard;

    PlayCardBillsItemListener(PlayCardF f) {
        super();
        playCard = f;
    }

	public final void onItem(int position) {
		playCard.bills_tv.setText(playCard.numberResult.get(playCard.currIndex).get(position));
		playCard.currIndexNumber = position;
	}
}
