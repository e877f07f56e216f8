/*
 * Static helpers for the aggregator: the key from which ZYAGSecurity derives its cipher key, an
 * installation id, the locale's language and the app's version name.
 */
package com.telnodex.zyadaggregate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.Locale;
import java.util.UUID;

public class ZYAGUtils {
    /**
     * Read by ZYAGSecurity on every encrypt and decrypt, so changing it means data saved earlier
     * comes back null from decryptData.
     */
    private static String _zyKey;

    public static void setZyKey(String zyKey) {
        _zyKey = zyKey;
    }

    static String getZyKey() {
        return _zyKey;
    }

    /**
     * A stable id of this installation: made once and kept in the app's preferences, since the
     * device's own IMEI is not readable by apps.
     */
    public static String getIMEI(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("ZYAGUtils", Context.MODE_PRIVATE);
        // The first call makes a random UUID and stores it; later calls, including after a
        // restart, return it until the app's data is cleared.
        String deviceSymbol = prefs.getString("deviceSymbol", null);
        if (deviceSymbol == null) {
            deviceSymbol = UUID.randomUUID().toString();
            prefs.edit().putString("deviceSymbol", deviceSymbol).apply();
        }
        return deviceSymbol;
    }

    public static String getLanguage() {
        // Language code only, without country, such as "zh".
        return Locale.getDefault().getLanguage();
    }

    public static String getVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns "" when the package cannot be found.
            return "";
        }
    }
}
