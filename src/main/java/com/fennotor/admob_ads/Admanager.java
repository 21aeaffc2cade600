/*
 * Sets up AdMob ads over a game activity and answers the game's calls to show or hide them. init
 * must run first: it stores the activity, adds a hidden banner at the bottom centre, and starts
 * loading an interstitial, a rewarded video and a medium-rectangle native ad, so every other
 * method relies on the static fields it fills. The interstitial and the rewarded video load again
 * after each close, so a new one is on its way for the next call. Rewarded-video answers go to the
 * ICallBack given to setCallBack, as complete or close with the "admob" channel.
 */
package com.fennotor.admob_ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * AdMob backend: banner, interstitial, rewarded video and native ad, the exit dialog and store
 * links. Every method runs on the UI thread.
 */
public class Admanager {

    /**
     * Channel name passed with each ICallBack answer.
     */
    private static final String CHANNEL = "admob";

    private static Activity activity;
    private static AdView bannerView;
    private static InterstitialAd interstitialAd;
    private static RewardedAd rewardedAd;
    private static NativeExpressAdView nativeView;
    /**
     * Set only by the native view's load listener and cleared only by init, so once an ad has
     * loaded HasNativead stays true until init runs again.
     */
    private static boolean nativeLoaded = false;
    /**
     * Makes ExitView.init run on the first show_ExitView after init only; later calls just make
     * the existing view visible again.
     */
    private static boolean exitViewCreated = false;
    private static ICallBack callBack;

    public static void init(Activity context) {
        activity = context;
        exitViewCreated = false;
        // Runs before the app id and ad unit ids are read from FINAL_STRING below.
        FINAL_STRING.setId();
        MobileAds.initialize(activity, FINAL_STRING.Admob_APP_ID);

        bannerView = new AdView(activity);
        bannerView.setAdSize(AdSize.BANNER);
        bannerView.setAdUnitId(FINAL_STRING.Admob_BANNER);
        // The banner is added hidden and starts loading at once, so Showbanner and DisShowBanner
        // only flip its visibility.
        bannerView.setVisibility(View.GONE);
        activity.addContentView(bannerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        bannerView.loadAd(new AdRequest.Builder().build());

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(FINAL_STRING.Admob_INTERS_SPIN);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                MyLog.i("interstitial closed");
                // A shown interstitial is used up, so loading again on close has a fresh ad on its
                // way for the next showInters.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Creates rewardedAd here, before HasRewardVideo or showRewardVideo read isLoaded on it.
        loadRewardVideo();

        nativeLoaded = false;
        nativeView = new NativeExpressAdView(activity);
        nativeView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        nativeView.setAdUnitId(FINAL_STRING.Admob_NATIVE);
        nativeView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                MyLog.i("native loaded");
                nativeLoaded = true;
            }
        });
        nativeView.loadAd(new AdRequest.Builder().build());
    }

    public static void Showbanner() {
        bannerView.setVisibility(View.VISIBLE);
    }

    public static void DisShowBanner() {
        bannerView.setVisibility(View.GONE);
    }

    public static void Loadinters(int index) {
        MyLog.i("Loadinters " + index);
        // index is only logged; one interstitial serves every index, and a load starts only when
        // none is ready, so a ready ad is not replaced.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public static void showInters(int index) {
        MyLog.i("showInters " + index);
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // When none is ready nothing shows this time; the load started here serves a later
            // call.
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Adds the loaded native ad over the game, centred; nothing when none is loaded or it already
     * shows.
     */
    public static void show_Nativead(int index) {
        MyLog.i("show_Nativead " + index);
        // The parent check stops the same view being added twice, which Android rejects because a
        // view can have only one parent.
        if (nativeLoaded && nativeView.getParent() == null) {
            activity.addContentView(nativeView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public static void disshow_Nativead() {
        // Detaching the view lets show_Nativead add it again later.
        if (nativeView != null && nativeView.getParent() != null) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
    }

    public static boolean HasNativead(int index) {
        return nativeLoaded;
    }

    public static void show_ExitView() {
        if (!exitViewCreated) {
            exitViewCreated = true;
            ExitView.init(activity);
        } else {
            ExitView.setVisible(View.VISIBLE);
        }
    }

    public static void setCallBack(ICallBack cb) {
        callBack = cb;
    }

    public static void HasRewardVideo() {
        // Answers through the callback instead of a return value, so setCallBack must have run:
        // complete when a video is loaded, close when not.
        if (rewardedAd.isLoaded()) {
            callBack.onCompleteCallBack(CHANNEL);
        } else {
            callBack.onCloseCallBack(CHANNEL);
        }
    }

    public static void showRewardVideo() {
        // this video's answers go to the callback set for it, even when hasVideo sets another
        final ICallBack videoCallBack = callBack;
        // With no video loaded the callback hears close at once and nothing is shown.
        if (!rewardedAd.isLoaded()) {
            videoCallBack.onCloseCallBack(CHANNEL);
            return;
        }
        rewardedAd.show(activity, new RewardedAdCallback() {
            // One flag per show: after a reward, onRewardedAdClosed sends no close, so a watched
            // video reports only complete.
            private boolean rewarded = false;

            @Override
            public void onUserEarnedReward(RewardItem reward) {
                rewarded = true;
                videoCallBack.onCompleteCallBack(CHANNEL);
            }

            @Override
            public void onRewardedAdClosed() {
                if (!rewarded) {
                    videoCallBack.onCloseCallBack(CHANNEL);
                }
                // A RewardedAd shows once, so a new instance is created and loaded after every
                // close.
                loadRewardVideo();
            }
        });
    }

    private static void loadRewardVideo() {
        // Replaces the field, so until the new ad loads, isLoaded is false and showRewardVideo
        // answers close.
        rewardedAd = new RewardedAd(activity, FINAL_STRING.Admob_REWARDVIDEO);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                MyLog.i("reward video loaded");
            }
        });
    }

    /** Opens this app's page in the store. */
    public static void toRate() {
        openStore("market://details?id=" + activity.getPackageName());
    }

    /** Opens the store's search for Farm3. */
    public static void toFarm3() {
        openStore("market://search?q=Farm3");
    }

    private static void openStore(String uri) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
