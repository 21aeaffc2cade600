/*
 * Keeps a static list of analytics services and fans each ad event out to all of them in
 * registration order. init must run first: it clears the list, initialises and registers each
 * service, then sets the app version and channel on every one. Error events are flattened into a
 * custom event whose value is the exception's text.
 */
package com.raldalix.analytics.sdk;

import android.app.Application;
import android.content.Context;

import com.prirerix.farmharvestpop.napp.R;
import com.raldalix.ad.extend.che.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the ad SDK's events to every analytics service: Firebase, Flurry, Google Analytics and
 * Infect. Events sent before init go nowhere.
 */
public class AnalyticsManager {

    /**
     * Shared by all static methods and filled only by init. It stays empty until init runs.
     */
    private static final List<IAnalytics> analytics = new ArrayList<>();

    public static void init(Context context) {
        // Clearing first means a repeated init replaces the services instead of adding them twice.
        // Otherwise each event would be sent twice per service.
        analytics.clear();
        Application application = (Application) context.getApplicationContext();
        String version = AppUtil.getVersionName(context);
        // Firebase and Infect get no id. Flurry and Google Analytics take their key and tracking
        // id from string resources.
        register(new FireAnalyticsImpl(), application, context, null, version);
        register(new FlurryAnalyticsImpl(), application, context, context.getString(R.string.flurry_api_key), version);
        register(new GAnalyticsImpl(), application, context, context.getString(R.string.ga_tracking_id), version);
        register(new InfectAnalyticsImpl(), application, context, null, version);
        // Version and channel are set only after every service is registered, so all four receive
        // them.
        String channel = context.getString(R.string.channel);
        for (IAnalytics a : analytics) {
            a.setAppVersion(version);
            a.setChannel(channel);
        }
    }

    /**
     * Each service is initialised before it joins the list.
     */
    private static void register(IAnalytics a, Application application, Context context, String id, String version) {
        a.init(application, context, id, version);
        analytics.add(a);
    }

    public static void sendCustomEvent(String eventName, String key, String value) {
        for (IAnalytics a : analytics) {
            a.sendCustomEvent(eventName, key, value);
        }
    }

    public static void errorEvent(String eventName, String where, Exception e) {
        // String.valueOf gives "null" for a null exception. The location becomes the event's key.
        sendCustomEvent(eventName, where, String.valueOf(e));
    }

    /**
     * The first part of the ad event names: the app's package, or "ad" without a context.
     */
    public static String getEventPrefix(Context context) {
        // With a context, the prefix is that context's package name.
        return context == null ? "ad" : context.getPackageName();
    }

    /**
     * to_show, ad_show and ad_click do nothing beyond forwarding to each registered service.
     */
    public static void to_show(String platform, String adType, String packageName) {
        for (IAnalytics a : analytics) {
            a.to_show(platform, adType, packageName);
        }
    }

    public static void ad_show(String platform, String adType, String packageName) {
        for (IAnalytics a : analytics) {
            a.ad_show(platform, adType, packageName);
        }
    }

    public static void ad_click(String platform, String adType, String packageName) {
        for (IAnalytics a : analytics) {
            a.ad_click(platform, adType, packageName);
        }
    }
}
