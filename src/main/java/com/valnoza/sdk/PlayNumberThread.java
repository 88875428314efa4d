/*
 * Thread that signs the merchant id and amount, requests card data through playNumber, and groups
 * the returned entries by stock name before posting PlayNumberCallback. typeResult and
 * numberResult stay parallel: index i of typeResult names the group whose quota values sit at
 * index i of numberResult.
 */
package com.valnoza.sdk;

import com.valnoza.sdk.util.encode.CryptTool;

import java.util.ArrayList;

final class PlayNumberThread extends Thread {
    final CardItemClickListener owner;

     PlayNumberThread(CardItemClickListener cardItemClickListener) {
        super();
        owner = cardItemClickListener;
    }

    @Override
    public final void run() {
        // The signed text is "merid=M&paymoney=P" with the md5 key appended directly, with no
        // separator.
        String sign = "merid=" + owner.fragment.verifi.getMerinfo().getMerid() + "&paymoney=" + owner.fragment.verifi.getPaymoney() + owner.fragment.verifi.getMd5key();
        try {
            sign = CryptTool.md5Digest(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.fragment.netableResult = owner.fragment.conn.playNumber(owner.fragment.verifi, sign);
        if (owner.fragment.netableResult != null && owner.fragment.netableResult.getGamecardtype() != null) {
            String stockName = "";
            // Only consecutive equal names share a group. Names A, A, B with values 10, 20, 30
            // give types [A, B] and numbers [[10, 20], [30]], while A, B, A gives three groups.
            for (int i = 0; i < owner.fragment.netableResult.getGamecardtype().length; i++) {
                String tempName = owner.fragment.netableResult.getGamecardtype()[i].getStockname();
                if (tempName.equals(stockName)) {
                    ArrayList<String> tempList = owner.fragment.numberResult.get(owner.fragment.numberResult.size() - 1);
                    tempList.add("" + owner.fragment.netableResult.getGamecardtype()[i].getQuotavalue());
                } else {
                    owner.fragment.typeResult.add(tempName);
                    owner.fragment.numberResult.add(new ArrayList<>());
                    ArrayList<String> tempList = owner.fragment.numberResult.get(owner.fragment.numberResult.size() - 1);
                    tempList.add("" + owner.fragment.netableResult.getGamecardtype()[i].getQuotavalue());
                    stockName = tempName;
                }
            }
        }
        // Posted even when the reply is null, so the callback can close the dialog and report it.
        owner.fragment.mHandler.post(new PlayNumberCallback(this));
    }
}
