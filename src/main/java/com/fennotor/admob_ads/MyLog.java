/*
 * Logs at info level when isLog is true: i uses the ad tag and d uses the purchase tag.
 */
package com.fennotor.admob_ads;

import android.util.Log;

public class MyLog {
    public static String AD_TAG = "admob_log";   //    ad code
    public static String PURCHASE_TAG = "purchase_log";   //    purchase code
    public static Boolean isLog = true;

    public static void i(String string) {
        if(isLog) {
            Log.i(AD_TAG, string);
        }
    }
    public static void d(String string) {
        if(isLog) {
            Log.i(PURCHASE_TAG, string);
        }
    }

}
