/*
 * Stand-in for the Play billing library: there is no store to ask, so nothing is ever bought and
 * every answer is unpaid. Subscriptions are looked up in the local purchase cache
 * ("billing_subscriptions" preferences), which no purchase ever fills.
 */
package com.anjlab.android.iab.v3;

import android.content.Context;
import android.content.SharedPreferences;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, PurchaseInfo details);

        void onBillingError(int errorCode, Throwable error);

        void onPurchaseHistoryRestored();

        void onBillingInitialized();
    }

    public interface IPurchasesResponseListener {
        void onPurchasesSuccess();

        void onPurchasesError();
    }

    private final SharedPreferences cache;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        cache = context.getSharedPreferences("billing_subscriptions", Context.MODE_PRIVATE);
    }

    public static boolean isIabServiceAvailable(Context context) {
        return false;
    }

    public void initialize() {
    }

    public void loadOwnedPurchasesFromGoogleAsync(IPurchasesResponseListener listener) {
        listener.onPurchasesError();
    }

    public boolean isSubscribed(String productId) {
        return cache.getBoolean(productId, false);
    }
}
