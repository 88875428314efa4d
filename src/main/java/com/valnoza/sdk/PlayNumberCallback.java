/*
 * Handles the playNumber reply on mHandler. It closes the progress dialog and, if the fragment is
 * still attached, either opens PlayCardF with the grouped card data or shows a toast. PlayCardF
 * needs code "0000" and at least one group built by PlayNumberThread.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.T;
import android.widget.Toast;

final class PlayNumberCallback implements Runnable {
    final PlayNumberThread playThread;

    PlayNumberCallback(PlayNumberThread playNumberThread) {
        playThread = playNumberThread;
    }

    @Override
    public final void run() {
        playThread.owner.fragment.pd.cancel();
        if (playThread.owner.fragment.getActivity() == null) {
            return;
        }
        if (playThread.owner.fragment.netableResult != null) {
            if ("0000".equals(playThread.owner.fragment.netableResult.getCode())) {
                // Empty lists mean no card entries came back, and that is reported as the amount
                // being too large for this payment method.
                if (playThread.owner.fragment.typeResult.size() > 0 && playThread.owner.fragment.numberResult.size() > 0) {
                    ((PayActivity) playThread.owner.fragment.getActivity()).changeFrament(3, new PlayCardF(playThread.owner.fragment.netableResult.getGamecardtype(), playThread.owner.fragment.verifi, playThread.owner.fragment.typeResult, playThread.owner.fragment.numberResult));
                } else {
                    T.show(playThread.owner.fragment.getActivity(), "金额太大,不适合此类支付方式", Toast.LENGTH_LONG);
                }
            } else {
                T.show(playThread.owner.fragment.getActivity(), playThread.owner.fragment.netableResult.getMessage(), Toast.LENGTH_LONG);
            }
        } else {
            T.show(playThread.owner.fragment.getActivity(), "网络不给力", Toast.LENGTH_LONG);
        }
    }
}
