package com.lorlania.ayuanofindianas.myinterface;

/**
 * Confirm button of the goods-add dialog: the chosen count and number of stages.
 */
public interface OnGoodsAddDialogButClick {
    /**
     * Both parameters are boxed Integer, so implementations must allow for null.
     */
    void onGoodsAddDialogButClick(Integer cnt, Integer periods);
}
