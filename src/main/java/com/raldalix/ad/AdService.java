package com.raldalix.ad;

import android.app.Activity;
import android.content.Context;

import com.prirerix.farmharvestpop.napp.R;
import com.raldalix.ad.extend.che.CheAd;
import com.raldalix.analytics.sdk.AnalyticsManager;
import com.raldalix.util.ACache;

import java.util.HashMap;
import java.util.Map;

/**
 * The house-ad SDK: one ad of the che network per type ("banner", "interest", "native",
 * "reward"), each loading its offers from the ad server.
 */
public class AdService {

    /** Requests go to the test server whose address is in ACache under "chestnut_test_sever". */
    public static boolean TEST_SERVER = false;
    public static boolean DEVELOPERMODEL = false;

    private static final String[] AD_TYPES = {"banner", "interest", "native", "reward"};
    private static final Map<String, CheAd> ads = new HashMap<>();
    private static Context context;
    private static AdEventLisener adListener;

    public static void init(Activity activity) {
        context = activity;
        ACache.get(activity).put("app_channel", activity.getString(R.string.channel));
        AnalyticsManager.init(activity);
        ads.clear();
        for (String adType : AD_TYPES) {
            CheAd ad = new CheAd(activity, adType);
            ads.put(adType, ad);
            ad.load();
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setAdListener(AdEventLisener listener) {
        adListener = listener;
    }

    public static AdEventLisener getAdListener() {
        return adListener;
    }

    public static void showAd(AdsConfig config) {
        CheAd ad = ads.get(config.adType);
        if (ad != null) {
            ad.show();
        }
    }

    /** Whether an ad of this type is ready to show. */
    public static boolean getAdLoadState(AdsConfig config) {
        CheAd ad = ads.get(config.adType);
        return ad != null && ad.isReady();
    }

    public static void hideAd(AdsConfig config) {
        CheAd ad = ads.get(config.adType);
        if (ad != null) {
            ad.hide();
        }
    }
}
