// Stand-in for Google Play In-app Billing (the IabHelper of the billing sample), which cannot be had here.
// It always answers UNPAID: setup succeeds, the inventory owns nothing, and every purchase flow fails
// with no Purchase. Callbacks are posted on the main looper. Only a test in this package can put a
// purchase in the package-private inventory.
package com.dorteren.useinhaler.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class IabHelper {
    private static final int BILLING_RESPONSE_RESULT_OK = 0;
    private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** Owned purchases. Package-private: only tests in this package may add to it. */
    final Inventory inventory = new Inventory();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int purchaseRequestCode = -1;
    private boolean disposed;

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String extraData) {
        purchaseRequestCode = requestCode;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable."), null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return !disposed && requestCode == purchaseRequestCode;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                inventory.erasePurchase(purchase.getSku());
                listener.onConsumeFinished(purchase,
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
            }
        });
    }

    /** No asynchronous operation is ever left pending here, so there is nothing to end. */
    public void flagEndAsync() {
    }

    public void dispose() {
        disposed = true;
        handler.removeCallbacksAndMessages(null);
    }

    private void post(Runnable callback) {
        if (!disposed) {
            handler.post(callback);
        }
    }
}
