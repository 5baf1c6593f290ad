/*
 * Stand-in for the HSP platform SDK's payment service (billing cannot be had): a purchase starts but is never paid;
 * only a test may set another answer.
 */
package com.ixrorio.hsp.payment;

import android.app.Activity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;

public class HSPPayment {
    public interface PurchaseCB {
        void onPurchase(HSPResult result, Object context);
    }

    /** The answer to a purchase; only a test may set another. */
    public static HSPResult purchaseResult = HSPResult.noService("HSPPayment");

    public static boolean purchase(Activity activity, String productId, final PurchaseCB callback) {
        final HSPResult result = purchaseResult;
        HSPCore.answer(new Runnable() {
            @Override
            public void run() {
                callback.onPurchase(result, null);
            }
        });
        return true;
    }

    public static void closePaymentService() {
    }
}
