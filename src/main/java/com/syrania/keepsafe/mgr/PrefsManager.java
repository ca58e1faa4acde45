/*
 * Reads and writes booleans and strings in one private preferences file, looked up from the app
 * context on every call. Writes use apply, so the new value is visible in memory at once and is
 * written to disk asynchronously.
 */
package com.syrania.keepsafe.mgr;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrania.keepsafe.SafeApp;

public final class PrefsManager {
    private static SharedPreferences prefs() {
        return SafeApp.getContext().getSharedPreferences("safe_prefs", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
