package com.android.applibrary.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /**
     * Same as {@link BitmapUtils#createBitmapFromView(View)}.
     */
    public static Bitmap getBitmapFromView(View view) {
        return BitmapUtils.createBitmapFromView(view);
    }
}
