/*
 * Stand-in for Google Play Billing: told when a purchase has been consumed.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
