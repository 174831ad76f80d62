// The app's one SharedPreferences file: session, user data, switches and the server address.
package com.talrovan.warehouse.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Everything lives in the file Constants.USER_SHARED_PREFERENCES. getString gives "" for a missing
 * key; getSet gives null for a missing key and otherwise a copy that may be changed.
 */
public class SharePreferenceUtil {

    private static SharePreferenceUtil sInstance;

    private SharePreferenceUtil() {
    }

    public static synchronized void initializeInstance() {
        if (sInstance == null) {
            sInstance = new SharePreferenceUtil();
        }
    }

    public static synchronized SharePreferenceUtil getInstance() {
        initializeInstance();
        return sInstance;
    }

    /** The chosen server base URL, "" when none was chosen. */
    public String getDomain(Context context) {
        return getString(context, Constants.PREFERENCES_DOMAIN);
    }

    public void setDomain(Context context, String domain) {
        setValue(context, Constants.PREFERENCES_DOMAIN, domain);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(Constants.USER_SHARED_PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        String value = prefs(context).getString(key, "");
        return value == null ? "" : value;
    }

    public static Set<String> getSet(Context context, String key) {
        Set<String> set = prefs(context).getStringSet(key, null);
        return set == null ? null : new LinkedHashSet<>(set);
    }

    public static boolean getBooleanDefaultTrue(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    public static void setValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setValue(Context context, String key, Set<String> value) {
        prefs(context).edit().putStringSet(key, value).apply();
    }
}
