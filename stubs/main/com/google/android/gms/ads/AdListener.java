/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): what a view or interstitial ad tells its
 * listener.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
