package com.android.applibrary.utils;

import android.content.Context;
import android.view.View;

/**
 * Measures views that may not have been laid out yet.
 */
public class ViewMeasureUtils {

    /**
     * Height in px the view wants when it may be as wide as the screen; works before the first
     * layout pass and for views that are not attached.
     */
    public static int getViewHeight(Context context, View view) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtils.getScreenWidth(context), View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }
}
