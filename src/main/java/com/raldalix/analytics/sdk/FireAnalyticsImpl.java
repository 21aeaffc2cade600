/*
 * Logs ad and base-info events to Firebase Analytics, each as a SELECT_CONTENT event whose Bundle
 * carries the data. init stores the context and creates the FirebaseAnalytics instance once, both
 * in static fields, so every instance of this class shares them. Each logging method first calls
 * ensureInitialized, which retries init from the stored context, and drops the event when no
 * instance exists. Ad events put ad type, platform and a version tag in CONTENT_TYPE. ITEM_ID
 * holds a fixed suffix, which for shows and clicks is followed by the package name.
 */
package com.raldalix.analytics.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.raldalix.ad.AdService;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * firebase analytics
 */
public class FireAnalyticsImpl implements IAnalytics {

    /**
     * Shared by all instances, and null until init runs with a non-null context; every send checks
     * it before logging.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    private static Context appContext;

    /**
     * These are the modes read by buildVersionTag; versionFormatMode is a constant set to
     * FORMAT_VERSION_WITH_SUFFIX, so only that case runs.
     */
    private final static int FORMAT_EMPTY = 0;
    private final static int FORMAT_VERSION_CODE = 1;
    private final static int FORMAT_CONSTANT_SUFFIX = 2;
    private final static int FORMAT_VERSION_WITH_SUFFIX = 3;

    // 版本标签的拼接方式
    private final static int versionFormatMode = FORMAT_VERSION_WITH_SUFFIX;

    private final static String FIRE_TOSHOW_SUFFIX = "toshow";
    private final static String FIRE_SHOWED_SUFFIX = "showed";
    private final static String FIRE_AD_CLICK_SUFFIX = "ad_ck";

    @Override
    public void sendCustomEvent(String eventName, Map<String, String> extra) {
    }

    @Override
    public void init(Application application, final Context context, final String id, String version) {
        // A null context leaves any earlier context and instance in place.
        if (context == null) {
            return;
        }

        FireAnalyticsImpl.appContext = context;
        // Obtain the FirebaseAnalytics instance.
        if (firebaseAnalytics == null) {
            // Only the first successful init creates the instance; later calls replace appContext
            // but keep it.
            firebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }
    }

    // 拼接版本标签
    private String buildVersionTag(Context context) {
        String versionTag;
        // With versionCode 105 the tag is "105_23"; if the package lookup fails, getVersionCode
        // returns "" and the tag becomes "_23".
        switch (versionFormatMode) {
            case FORMAT_EMPTY:
                versionTag = "";
                break;
            case FORMAT_VERSION_CODE:
                versionTag = getVersionCode(context);
                break;
            case FORMAT_CONSTANT_SUFFIX:
                versionTag = Integer.toString(23);
                break;
            case FORMAT_VERSION_WITH_SUFFIX:
                versionTag = getVersionCode(context) + "_23";
                break;
            default:
                versionTag = "";
                break;
        }
        return versionTag;
    }

    private String getVersionCode(Context context) {
        String versionCode = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            // Uses the package name from AdService's context when it has one, otherwise the given
            // context's; appending the int to "" turns it into its decimal string.
            PackageInfo packageInfo = packageManager.getPackageInfo(AdService.getContext() == null? context.getPackageName() : AdService.getContext().getPackageName(), 0);
            versionCode += packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    @Override
    public void setAppVersion(String version) {
        sendCustomEvent("BASE_INFO", "ver", version);
    }

    @Override
    public void setChannel(String channel) {
        sendCustomEvent("BASE_INFO", "Channel", channel);
    }

    /**
     * setAppVersion and setChannel route here with gaTag "BASE_INFO"; the three strings fill
     * CONTENT_TYPE, ITEM_ID and ITEM_NAME in that order.
     */
    @Override
    public void sendCustomEvent(String gaTag, String counterName, String screenName) {
        ensureInitialized();
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, gaTag);
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, counterName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, screenName);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    public void to_show(String platform, String adType, String packageName) {
        ensureInitialized();
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // For adType "banner", platform "admob" and versionCode 105 this is
            // "banner_admob_105_23"; to_show does not send packageName.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adType + "_" + platform + "_" + buildVersionTag(appContext));
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FIRE_TOSHOW_SUFFIX);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    public void ad_show(String platform, String adType, String packageName) {
        ensureInitialized();
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adType + "_" + platform + "_" + buildVersionTag(appContext));
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FIRE_SHOWED_SUFFIX + "_" + packageName);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    @Override
    public void ad_click(String platform, String adType, String packageName) {
        ensureInitialized();
        if (firebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, adType + "_" + platform + "_" + buildVersionTag(appContext));
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, FIRE_AD_CLICK_SUFFIX +  "_" + packageName);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    /**
     * Only acts when a context was stored but no instance exists; the null arguments are fine
     * because init reads only the context.
     */
    private void ensureInitialized() {
        if (firebaseAnalytics == null) {
            if (appContext != null) {
                init(null, appContext, null, null);
            }
        }
    }
}
