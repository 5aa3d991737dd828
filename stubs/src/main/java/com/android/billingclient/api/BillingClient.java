// Stand-in for the Google Play Billing service (not served here): connecting succeeds, a details
// query answers one SkuDetails per requested sku, and a purchase flow ends unpaid (USER_CANCELED,
// no purchases). Only a test calling completeNextPurchaseForTesting() makes the next flow end in a
// PURCHASED purchase, whose token consumeAsync then accepts. Callbacks are posted to the main
// thread after the call returns.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only returns the builder in this stub, where the library opts the client into pending
         * purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private static boolean completeNextPurchase;
    private static int tokenCount;
    private static final Set<String> unconsumedTokens = new HashSet<>();

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the next launchBillingFlow (of any client) ends in a PURCHASED purchase of
     * the launched sku instead of USER_CANCELED. One-shot: that flow uses it up.
     */
    public static synchronized void completeNextPurchaseForTesting() {
        completeNextPurchase = true;
    }

    private static synchronized Purchase takeTestPurchase(String sku) {
        if (!completeNextPurchase)
            return null;
        completeNextPurchase = false;
        String token = "test-purchase-token-" + (++tokenCount);
        unconsumedTokens.add(token);
        return new Purchase(sku, token, Purchase.PurchaseState.PURCHASED);
    }

    private static synchronized boolean consumeToken(String token) {
        return unconsumedTokens.remove(token);
    }

    /**
     * Reports OK every time and marks the client connected at once, where the library binds to the
     * Play Store and can report a failure or a later disconnect.
     */
    public void startConnection(final BillingClientStateListener listener) {
        connected = true;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final BillingResult result;
        final List<SkuDetails> details;
        if (!connected) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
            details = null;
        } else {
            result = new BillingResult(BillingResponseCode.OK);
            details = new ArrayList<>();
            // Every requested sku gets details in this stub, and the type is ignored, while the
            // library returns only skus set up for the app.
            for (String sku : params.getSkusList())
                details.add(new SkuDetails(sku));
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result, details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected)
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        if (params.getSkuDetails() == null)
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR);
        final Purchase purchase = takeTestPurchase(params.getSkuDetails().getSku());
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener == null)
                    return;
                if (purchase != null)
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
                else
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * Unlike the library, this does not check that the client is connected before answering.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result = new BillingResult(consumeToken(params.getPurchaseToken())
                ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
