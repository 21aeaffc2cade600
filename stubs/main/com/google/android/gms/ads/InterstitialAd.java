/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): an interstitial ad. It loads at once (on the
 * main thread); show opens a full-screen purple placeholder that a tap closes.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Placeholder.showFullScreen((Activity) context, 0xFF4A148C, new Runnable() {
            @Override
            public void run() {
                adListener.onAdClosed();
            }
        });
    }
}
