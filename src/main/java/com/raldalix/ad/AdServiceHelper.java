package com.raldalix.ad;

import android.util.Log;

public class AdServiceHelper {

    /** Debug log of the ad SDK; level is the caller's code for the message. */
    public static void Console(int level, String msg) {
        Log.d("AdService", level + " " + msg);
    }
}
