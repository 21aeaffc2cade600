/*
 * Sends custom and ad events to Flurry through static FlurryAgent calls. init builds the agent
 * with the given key and keeps the context in a static field. The ad methods pass that context to
 * AnalyticsManager.getEventPrefix to build event names. They put platform, ad type and package
 * name under the keys type, source and url, and log them as prefix_suffix. The sending methods do
 * not check whether init succeeded before logging.
 */
package com.raldalix.analytics.sdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Flurry Analytics
 */
public class FlurryAnalyticsImpl implements IAnalytics {

    private final static String FLURRY_TOSHOW_SUFFIX = "toshow";
    private final static String FLURRY_SHOWED_SUFFIX = "showed";
    private final static String FLURRY_AD_CLICK_SUFFIX = "ad_ck";

    private static Context appContext;

    @Override
    public void sendCustomEvent(String eventName, Map<String, String> extra) {
        FlurryAgent.logEvent(eventName, extra);
    }

    @Override
    public void init(Application application, Context context, String id, String version) {
        // id is the key passed to FlurryAgent. Without a context or key, the agent is never
        // built.
        if (context == null || TextUtils.isEmpty(id)) {
            return;
        }
        FlurryAnalyticsImpl.appContext = context;

        // Runs on every init that has a context and a non-empty key, each time building the agent
        // with logging on.
        new FlurryAgent.Builder()
            .withLogEnabled(true)
            .build(context, id);
    }

    @Override
    public void sendCustomEvent(String eventName, String key, String value) {
        // Key and value go under the fixed names "key" and "value", not under the key itself.
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("value", value);
        FlurryAgent.logEvent(eventName, params);
    }

    /**
     * 上传平台名、ad_type、包名
     */
    @Override
    public void to_show(String platform, String adType, String packageName) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", platform);
        paramMap.put("source", adType);
        paramMap.put("url", packageName);
        // With prefix "P" the event is named "P_toshow"; show and click use "showed" and "ad_ck"
        // in the same way.
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + FLURRY_TOSHOW_SUFFIX, paramMap);
    }

    @Override
    public void ad_show(String platform, String adType, String packageName) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", platform);
        paramMap.put("source", adType);
        paramMap.put("url", packageName);
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + FLURRY_SHOWED_SUFFIX, paramMap);
    }

    @Override
    public void ad_click(String platform, String adType, String packageName) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("type", platform);
        paramMap.put("source", adType);
        paramMap.put("url", packageName);
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + FLURRY_AD_CLICK_SUFFIX, paramMap);
    }

    @Override
    public void setAppVersion(String version) {

    }

    @Override
    public void setChannel(String channel) {

    }
}
