/*
 * Wraps one private preferences file in static string and boolean getters and setters. Each call
 * first asks getPrefs for the cached SharedPreferences object, which is created from the given
 * Context on the first call and reused after that. Writes use apply, so they are stored in the
 * background and the call returns at once.
 */
package com.zenderix.fakelocationpro.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static SharedPreferences prefs = null;

    /**
     * Throws so the class can only be used through its static methods.
     */
    private SharedPreferencesUtils() {
        throw new UnsupportedOperationException("SharedPreferencesUtils cannot be instantiated !");
    }

    private static SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            synchronized (SharedPreferencesUtils.class) {
                // The Context matters only on the first call; later calls return the cached object
                // and ignore whatever Context they are given.
                prefs = ctx.getSharedPreferences("FAKE_LOCATION_PRO", Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public static void putString(Context ctx, String key, String value) {
        prefs = getPrefs(ctx);
        prefs.edit().putString(key, value).apply();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        prefs = getPrefs(ctx);
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * Returns defValue when the key has never been written.
     */
    public static String getString(Context ctx, String key, String defValue) {
        prefs = getPrefs(ctx);
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        prefs = getPrefs(ctx);
        return prefs.getBoolean(key, defValue);
    }
}
