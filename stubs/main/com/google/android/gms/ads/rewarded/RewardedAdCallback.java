/*
 * Stand-in for the Google Mobile Ads SDK (AdMob): told what a showing rewarded ad does.
 */
package com.google.android.gms.ads.rewarded;

public abstract class RewardedAdCallback {

    public abstract void onUserEarnedReward(RewardItem reward);

    public void onRewardedAdClosed() {
    }
}
