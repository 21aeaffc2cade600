/*
 * Stand-in for Firebase Analytics, which no registry here serves: only the members that
 * FireAnalyticsImpl calls; it logs what it is given.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    /**
     * Gives a new instance per call, while Firebase keeps one shared instance.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        return new FirebaseAnalytics();
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "collection enabled " + enabled);
    }

    /**
     * Null params throw here, while Firebase accepts null.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder("logEvent " + name);
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }
}
