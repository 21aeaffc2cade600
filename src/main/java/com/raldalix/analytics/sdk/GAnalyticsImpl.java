/*
 * Sends custom and ad events to Google Analytics through one static Tracker shared by all
 * instances. init stores the context, caches the account id in ACache under UAID when none is
 * cached, and creates the tracker once. Every send calls ensureInitialized, which can build the
 * tracker from the cached id when an earlier attempt left it null; if it is still null, nothing is
 * sent. Ad events go through the map form of sendCustomEvent, which turns the type and source
 * entries into the hit's action and label.
 */
package com.raldalix.analytics.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.raldalix.util.ACache;
import com.raldalix.util.DLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * google analytic
 */
public class GAnalyticsImpl implements IAnalytics {

    private final static String TAG = "GaManager";

    private final static String GA_TOSHOW_SUFFIX = "toshow";
    private final static String GA_SHOWED_SUFFIX = "showed";
    private final static String GA_AD_CLICK_SUFFIX = "ad_ck";

    private static GoogleAnalytics googleAnalytics;
    private static Tracker tracker;
    private static ACache cache;
    private static Context appContext;

    public static final String UAID_CACHE_KEY = "UAID";

    @Override
    public void init(Application application, final Context context, final String accountId, final String version) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        GAnalyticsImpl.appContext = context;
        if (cache == null) {
            cache = ACache.get(context);
        }
        // The first non-empty id is kept; a later init with a different id neither overwrites the
        // cache nor replaces an existing tracker.
        if (TextUtils.isEmpty(cache.getAsString(UAID_CACHE_KEY))) {
            cache.put(UAID_CACHE_KEY, accountId);
        }

        // If getInstance or newTracker throws, tracker stays null and the next send retries
        // through ensureInitialized.
        try {
            if (tracker == null) {
                googleAnalytics = GoogleAnalytics.getInstance(context);
                tracker = googleAnalytics.newTracker(accountId);
                tracker.enableExceptionReporting(true);
                tracker.enableAdvertisingIdCollection(true);
                tracker.enableAutoActivityTracking(true);
                // The rate is a percentage, so 100 keeps every hit.
                tracker.setSampleRate(100); //设置采样率
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 用于BASE信息上传(版本号、渠道号)
     */
    @Override
    public void sendCustomEvent(String eventName, String key, String value) {
        ensureInitialized();
        if (tracker != null) {
            // Category is the event name, action the key and label the value; the value is also
            // set as a hit parameter named by the key.
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(eventName)
                    .setAction(key)
                    .setLabel(value)
                    .set(key, value);
            tracker.send(eventBuilder.build());
        }
    }

    @Override
    public void setAppVersion(String version) {
        sendCustomEvent("BASE_INFO", "ver", version);
    }

    @Override
    public void setChannel(String channel) {
        sendCustomEvent("BASE_INFO", "Channel", channel);
    }

    @Override
    public void sendCustomEvent(String eventName, final Map<String, String> params) {
        ensureInitialized();
        if (tracker != null) {
            // Action comes from "action", else "type", else "ct"; label comes from "label", else
            // "source", else "lb". For ad_show("admob", "banner", "com.x") that gives action
            // "banner_admob" and label "com.x". setAll then adds every entry as a hit parameter,
            // and params must be non-null.
            String type = params.containsKey("type") ? params.get("type") : "ct";
            String source = params.containsKey("source") ? params.get("source") : "lb";
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                .setCategory(eventName)
                .setAction(params.containsKey("action") ? params.get("action") : type)
                .setLabel(params.containsKey("label") ? params.get("label") : source)
                .setAll(params);
            tracker.send(eventBuilder.build());
        }
    }

    @Override
    public void to_show(String platform, String adType, String packageName) {
        // Here platform and adType stay separate, so action is the platform and label the ad type;
        // url reaches the hit only through setAll.
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("type", platform);
        paramMap.put("source", adType);
        paramMap.put("url", packageName);
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + GA_TOSHOW_SUFFIX, paramMap);
    }

    @Override
    public void ad_show(String platform, String adType, String packageName) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("type", adType+"_"+platform);
        paramMap.put("source", packageName);
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + GA_SHOWED_SUFFIX, paramMap);
    }

    @Override
    public void ad_click(String platform, String adType, String packageName) {
        Map<String, String> paramMap = new HashMap<>(3);
        paramMap.put("type", adType+"_"+platform);
        paramMap.put("source", packageName);
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + GA_AD_CLICK_SUFFIX, paramMap);
    }

    /**
     * 统计
     */
    public void sendEventWithLog(final Context context, final String ct, final String action, final String lb) {
        // Sends category, action and label directly, and logs them through DLog only when a
        // tracker exists.
        ensureInitialized();
        if (tracker != null) {
            tracker.send(
                new HitBuilders.EventBuilder()
                    .setCategory(ct)
                    .setAction(action)
                    .setLabel(lb)
                    .build());
            DLog.d(TAG, "category : " + ct + ", action : " + action + ", label : " + lb);
        }
    }

    /**
     * Needs a context from an earlier init; it reads the cached account id so a later send can
     * create the tracker without the caller passing the id again.
     */
    private void ensureInitialized() {
        if (tracker == null) {
            if (appContext != null) {
                if (cache == null) {
                    cache = ACache.get(appContext);
                }
                String accountId = cache.getAsString(UAID_CACHE_KEY);
                if (!TextUtils.isEmpty(accountId)) {
                    init(null, appContext, accountId, null);
                }
            }
        }
    }
}
