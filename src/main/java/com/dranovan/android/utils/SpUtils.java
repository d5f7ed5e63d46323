/*
 * Reads and writes the app's private preferences file. Every accessor goes through
 * getSharePreference, which opens the file from the application object, so these work only once
 * FishApplication exists. Writes use apply, and missing keys read as false, "" or 0.
 */
package com.dranovan.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranovan.android.FishApplication;

/**
 * The app's preferences.
 */
public class SpUtils {
    private static final String NAME = "dranovan";
    private static final String KEY_DATA_UP_FLAG = "data_up_flag";
    private static final String KEY_LAUNCH_DATA = "launch_data";
    private static final String KEY_WIFI_PREFIX = "wifi_pwd_";

    public static SharedPreferences getSharePreference() {
        // Called on every access; the platform returns the same cached instance for a given name.
        return FishApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        return getSharePreference().getBoolean(key, false);
    }

    public static void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and saves to disk in the background, so a
        // read right after already sees the new value.
        getSharePreference().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key yields "", not null, so callers can't tell an unset value from an empty
        // one.
        return getSharePreference().getString(key, "");
    }

    public static void setString(String key, String value) {
        getSharePreference().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return getSharePreference().getLong(key, 0);
    }

    public static void setLong(String key, long value) {
        getSharePreference().edit().putLong(key, value).apply();
    }

    public static String getDataUpFlag() {
        return getString(KEY_DATA_UP_FLAG);
    }

    public static void setDataUpFlag(String flag) {
        setString(KEY_DATA_UP_FLAG, flag);
    }

    /** The cached reply of system/getLaunchImages. */
    public static String getLaunchDataString() {
        return getString(KEY_LAUNCH_DATA);
    }

    public static void setLaunchDataString(String json) {
        setString(KEY_LAUNCH_DATA, json);
    }

    /** The password last used for the Wi-Fi network ssid. */
    public static String getWifiPassword(String ssid) {
        // One key per network: for the ssid Home the key is wifi_pwd_Home.
        return getString(KEY_WIFI_PREFIX + ssid);
    }

    public static void setWifiPassword(String ssid, String password) {
        setString(KEY_WIFI_PREFIX + ssid, password);
    }
}
