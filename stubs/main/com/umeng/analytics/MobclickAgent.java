/*
 * Stand-in for Umeng's analytics SDK, which no registry here serves: only the members the game
 * calls; each logs what it is given.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.i("MobclickAgent", "onEvent " + eventId);
    }
}
