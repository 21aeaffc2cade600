/*
 * Stand-in for the Infect analytics SDK, which no registry here serves and which
 * InfectAnalyticsImpl finds by reflection: only the members it calls; each logs what it is given.
 */
package com.StatisticsSdk;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AliUtil {

    private static final String TAG = "AliUtil";

    static void sendAnalyticsSingleCalculate(String sdk, String event, String value) {
        Log.i(TAG, sdk + " " + event + " " + value);
    }

    static void sendAnalyticsCalculate(String sdk, Map<String, String> params) {
        Log.i(TAG, sdk + " " + new TreeMap<>(params));
    }
}
