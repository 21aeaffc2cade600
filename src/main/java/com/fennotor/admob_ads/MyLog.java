package com.fennotor.admob_ads;

import android.util.Log;

public class MyLog {
    public static String TAG1 = "admob_log";   //    ad code
    public static String TAG2 = "purchase_log";   //    purchase code
    /**
     * A Boolean, so setting it to null makes both methods throw on unboxing.
     */
    public static Boolean isLog = true;

    public static void i(String string) {
        if(isLog) {
            Log.i(TAG1, string);
        }
    }
    public static void d(String string) {
        if(isLog) {
            // Despite the name d, this logs at info level under the purchase tag.
            Log.i(TAG2, string);
        }
    }

}
