/*
 * Reports events through reflection to static methods of com.StatisticsSdk.AliUtil; when that
 * class or method is absent, RefAna swallows the failure and nothing is sent. init only keeps the
 * context, here in an instance field, for building event names through
 * AnalyticsManager.getEventPrefix. Each key/value event is sent twice: once with key and value
 * joined by an underscore, and once as a map with event, key and value entries.
 */
package com.raldalix.analytics.sdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * infect analytics
 */
public class InfectAnalyticsImpl implements IAnalytics {
    private final static String INFECT_TOSHOW_SUFFIX = "toshow";
    private final static String INFECT_SHOWED_SUFFIX = "showed";
    private final static String INFECT_AD_CLICK_SUFFIX = "ad_ck";

    private Context appContext;

    @Override
    public void init(Application application, Context context, String id, String version) {
        this.appContext = context;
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
    public void sendCustomEvent(String eventName, Map<String, String> params) {

    }

    @Override
    public void sendCustomEvent(String eventName, String key, String value) {
        // Setting "ver" to "1.2" sends "ver_1.2" as the third argument.
        RefAna.invokeStaticMethod("com.StatisticsSdk.AliUtil", "sendAnalyticsSingleCalculate",
            new Class[]{String.class, String.class, String.class},
            new Object[]{"Cal_sdk_chestnut", eventName, key+"_"+value});
        Map<String, String> extParam = new HashMap<>();
        extParam.put("event", eventName);
        extParam.put("key", key);
        extParam.put("value", value);
        RefAna.invokeStaticMethod("com.StatisticsSdk.AliUtil", "sendAnalyticsCalculate",
            new Class[] {String.class, Map.class},
            new Object[]{"Cal_sdk_chestnut", extParam});
    }

    @Override
    public void to_show(String platform, String adType, String packageName) {
        // Platform is the key and adType the value, so "admob" and "banner" give "admob_banner";
        // packageName is not sent.
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + INFECT_TOSHOW_SUFFIX, platform, adType);
    }

    @Override
    public void ad_show(String platform, String adType, String packageName) {
        // The key joins ad type and platform and the value is the package name, giving for example
        // "banner_admob_com.x" in the joined form.
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + INFECT_SHOWED_SUFFIX, adType+"_"+platform, packageName);
    }

    @Override
    public void ad_click(String platform, String adType, String packageName) {
        sendCustomEvent(AnalyticsManager.getEventPrefix(appContext) + "_" + INFECT_AD_CLICK_SUFFIX, adType+"_"+platform, packageName);
    }
}
