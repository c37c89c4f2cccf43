package com.king.photo.dialer.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Dialer settings kept in the default shared preferences under the key each caller passes:
 * the theme name, keypad tone and vibration, the custom background switch and the photo path.
 */
public class PreferenceValue {

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The stored theme name, "theme1" to "theme15"; "theme1" until one is chosen.
     */
    public static String getTheme(String key, Context context) {
        return getPreferences(context).getString(key, "theme1");
    }

    public static void setTheme(String key, String value, Context context) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * Keypad click sound, on until switched off.
     */
    public static boolean getKeypadSound(String key, Context context) {
        return getPreferences(context).getBoolean(key, true);
    }

    public static void setKeypadSound(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Keypad vibration, off until switched on.
     */
    public static boolean getKeypadVibrate(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setKeypadVibrate(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Custom dialer background, off until switched on.
     */
    public static boolean getBG(String key, Context context) {
        return getPreferences(context).getBoolean(key, false);
    }

    public static void setBG(String key, boolean value, Context context) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * The stored background photo path, empty when none is stored.
     */
    public static String getPhotopath(String key, Context context) {
        return getPreferences(context).getString(key, "");
    }
}
