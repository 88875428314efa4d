package com.lorlania.ayuanofindianas.act.goods;

import android.content.Intent;

/**
 * Lets the goods list read the intent its host screen was started with.
 */
public interface GoodsListActInterface {
    /**
     * Returns the intent the host screen was started with.
     */
    Intent getInitParam();
}
