/*
 * Stand-in for Google Play Billing, which no registry here serves: only the members that
 * PurchasePayment calls. The store answers every purchase unpaid (cancelled by the user); only a
 * test's own call to setPaidForTest makes it answer paid. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.UUID;

public class BillingClient {

    public static class BillingResponse {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static class SkuType {
        public static final String INAPP = "inapp";
    }

    private static boolean paid = false;

    /** For tests only: whether the store answers purchases paid. */
    public static void setPaidForTest(boolean answerPaid) {
        paid = answerPaid;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPurchasesUpdated(BillingResponse.OK,
                            Collections.singletonList(new Purchase(params.sku, UUID.randomUUID().toString())));
                } else {
                    listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                }
            }
        });
        return BillingResponse.OK;
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                consumeListener.onConsumeResponse(BillingResponse.OK, purchaseToken);
            }
        });
    }

    public void endConnection() {
    }
}
