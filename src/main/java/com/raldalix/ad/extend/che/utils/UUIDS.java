package com.raldalix.ad.extend.che.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Makes the device id of the ad requests; save writes it to the app's preferences.
 */
public class UUIDS {

    private final SharedPreferences preferences;

    private UUIDS(Context context) {
        preferences = context.getSharedPreferences("uuids", Context.MODE_PRIVATE);
    }

    public static String create() {
        return UUID.randomUUID().toString();
    }

    public static UUIDS get(Context context) {
        return new UUIDS(context);
    }

    public void save(String uuid) {
        preferences.edit().putString("uuid", uuid).apply();
    }
}
