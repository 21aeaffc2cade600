/*
 * Writes debug messages to Android's log under the given tag.
 */
package com.raldalix.util;

import android.util.Log;

public class DLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
