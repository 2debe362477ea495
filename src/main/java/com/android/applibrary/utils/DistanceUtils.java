package com.android.applibrary.utils;

import java.util.Locale;

/**
 * Distance text.
 */
public class DistanceUtils {

    /**
     * Below 1000 m as whole metres ("850m"), otherwise kilometres with one decimal ("1.2km").
     */
    public static String formatDistance(int meters) {
        if (meters < 1000) {
            return meters + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000f);
    }
}
