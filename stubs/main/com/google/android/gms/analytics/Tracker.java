/*
 * Stand-in for Google Analytics: a tracker that logs each hit it is given.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setSampleRate(double sampleRate) {
    }

    /**
     * Only logs the hit, unlike Google Analytics, which queues it for sending.
     */
    public void send(Map<String, String> params) {
        Log.i(TAG, "send " + trackingId + " " + params);
    }
}
