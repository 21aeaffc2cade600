/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves: only the members
 * that Admanager calls. Ads load at once and show as plain placeholders with the word "Ad".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialize " + applicationId);
    }
}
