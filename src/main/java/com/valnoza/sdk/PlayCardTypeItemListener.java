/*
 * Handles a pick in the type list dialog by showing the chosen type, then reloading the number
 * dialog with that type's numbers and showing the first one.
 */
package com.valnoza.sdk;

final class PlayCardTypeItemListener implements CommonListDialog.OnIntemCheck {
    final PlayCardF playCard;

    PlayCardTypeItemListener(PlayCardF f) {
        super();
        playCard = f;
    }

	public final void onItem(int position) {
		playCard.bc_tv.setText(playCard.typeResult.get(position));
		playCard.currIndex = position;
		// Resets to index 0 to match the first number shown below; get(0) needs that type's list
		// to be non-empty.
		playCard.currIndexNumber = 0;
		playCard.dialogNumber.replace(playCard.numberResult.get(playCard.currIndex).toArray(new String[playCard.numberResult.get(playCard.currIndex).size()]));
		playCard.bills_tv.setText(playCard.numberResult.get(playCard.currIndex).get(0));
	}
}
