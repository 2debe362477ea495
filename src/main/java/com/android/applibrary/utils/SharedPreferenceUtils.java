package com.android.applibrary.utils;

import android.content.Context;

/**
 * Same store as {@link PreferenceUtils}.
 */
public class SharedPreferenceUtils {

    public static void putBoolean(Context context, String key, boolean value) {
        PreferenceUtils.putBoolean(context, key, value);
    }
}
