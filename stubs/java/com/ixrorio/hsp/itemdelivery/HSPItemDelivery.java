/*
 * Stand-in for the HSP platform SDK's item delivery (the platform's payment server cannot be had): nothing is paid,
 * so there is nothing to deliver; only a test may hand in a paid transaction.
 */
package com.ixrorio.hsp.itemdelivery;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.itemdelivery.model.ItemInfo;

import java.util.ArrayList;
import java.util.List;

public class HSPItemDelivery {
    public interface RequestItemDeliveryCallback {
        void onRequestItemDelivery(HSPResult hspResult, long transactionId, List<ItemInfo> itemInfoList, String receipt);
    }

    /** The paid transaction waiting for delivery and its items and receipt; only a test may set them. */
    public static long transactionId;
    public static final List<ItemInfo> items = new ArrayList<ItemInfo>();
    public static String receipt = "";

    public static boolean requestItemDelivery(final RequestItemDeliveryCallback callback) {
        final long id = transactionId;
        final List<ItemInfo> list = new ArrayList<ItemInfo>(items);
        final String text = receipt;
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onRequestItemDelivery(HSPResult.getSuccessResult("HSPItemDelivery"), id, list, text);
            }
        });
        return true;
    }

    /** Marks the given items of the waiting transaction delivered; false if there are none. */
    public static boolean finishItemDelivery(long transactionId, List<Long> itemSequenceList) {
        boolean finished = false;
        if (transactionId == HSPItemDelivery.transactionId) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (itemSequenceList.contains(items.get(i).getItemSequence())) {
                    items.remove(i);
                    finished = true;
                }
            }
        }
        return finished;
    }
}
