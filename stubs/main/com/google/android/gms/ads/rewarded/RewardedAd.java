/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): a rewarded video. It loads at once (on the main
 * thread); show opens a full-screen dark red placeholder, the video "plays" and grants its reward
 * right after, and a tap closes it.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Placeholder;

public class RewardedAd {

    private boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        loaded = false;
        Placeholder.showFullScreen(activity, 0xFFB71C1C, new Runnable() {
            @Override
            public void run() {
                callback.onRewardedAdClosed();
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onUserEarnedReward(new RewardItem() {
                });
            }
        });
    }
}
