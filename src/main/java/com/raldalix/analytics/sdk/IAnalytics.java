package com.raldalix.analytics.sdk;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * One analytics service that AnalyticsManager hands the ad SDK's events to.
 */
public interface IAnalytics {
    void init(Application application, Context context, String id, String version);

    void setAppVersion(String version);

    void setChannel(String channel);

    void sendCustomEvent(String eventName, Map<String, String> params);

    void sendCustomEvent(String eventName, String key, String value);

    /** The ad is about to show. */
    void to_show(String platform, String adType, String packageName);

    void ad_show(String platform, String adType, String packageName);

    void ad_click(String platform, String adType, String packageName);
}
