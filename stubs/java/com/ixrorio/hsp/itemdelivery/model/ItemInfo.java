/*
 * Stand-in for the HSP platform SDK's paid item to deliver (the SDK cannot be had).
 */
package com.ixrorio.hsp.itemdelivery.model;

public class ItemInfo {
    private final String mItemId;
    private final long mItemSequence;
    private final int mQuantity;

    public ItemInfo(String itemId, long itemSequence, int quantity) {
        mItemId = itemId;
        mItemSequence = itemSequence;
        mQuantity = quantity;
    }

    public String getItemId() {
        return mItemId;
    }

    public long getItemSequence() {
        return mItemSequence;
    }

    public int getQuantity() {
        return mQuantity;
    }
}
