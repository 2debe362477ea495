package com.android.applibrary.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Epoch milliseconds as "yyyy-MM-dd HH:mm" in the device time zone.
     */
    public static String formatTime(long millis) {
        return TimeUtils.formatTime(millis, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA));
    }

    /**
     * The text with each range coloured, and struck through where the range asks for it. Every
     * range must lie inside the text.
     */
    public static CharSequence getSpannableString(String text, ColorSpanInfo[] spans) {
        SpannableString spannable = new SpannableString(text);
        if (spans != null) {
            for (ColorSpanInfo span : spans) {
                spannable.setSpan(new ForegroundColorSpan(span.getColor()), span.getStart(), span.getEnd(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (span.isStrikethrough()) {
                    spannable.setSpan(new StrikethroughSpan(), span.getStart(), span.getEnd(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }
}
