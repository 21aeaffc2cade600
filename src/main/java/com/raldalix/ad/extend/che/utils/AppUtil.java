/*
 * Reads facts about this app and other installed packages from the PackageManager.
 */
package com.raldalix.ad.extend.che.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppUtil {

    public static boolean isInstalled(Context context, String packageName) {
        // Null or empty names count as not installed without asking the PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        // The label declared in the manifest, resolved through the PackageManager.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's version name, "" when it is unknown. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
