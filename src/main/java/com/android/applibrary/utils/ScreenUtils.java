package com.android.applibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * Screen size in pixels.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Same as {@link ViewMeasureUtils#getViewHeight(Context, View)}.
     */
    public static int getViewHeight(Context context, View view) {
        return ViewMeasureUtils.getViewHeight(context, view);
    }
}
