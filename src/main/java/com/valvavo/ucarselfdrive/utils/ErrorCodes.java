/*
 * Defines server error tags in the form "[-NNN]" and shows a toast for messages that carry one of
 * a chosen set of them. Matching is a plain substring search on the message text, so the brackets
 * decide what counts as a match. The message is shown exactly as received, tag included.
 */
package com.valvavo.ucarselfdrive.utils;

import android.content.Context;

import com.android.applibrary.utils.StringUtils;
import com.android.applibrary.utils.ToastUtils;

public class ErrorCodes {

    /**
     * The closing bracket keeps tags from matching longer codes: "[-8]" is not found in "[-808]",
     * and "[-15]" is not found in "[-150]".
     */
    public static final String ERROR_821 = "[-821]";
    public static final String ERROR_822 = "[-822]";
    public static final String ERROR_843 = "[-843]";
    public static final String ERROR_844 = "[-844]";

    public static final String ERROR_802 = "[-802]";
    public static final String ERROR_808 = "[-808]";
    public static final String ERROR_17 = "[-17]";
    public static final String ERROR_17_1 = "[-17_1]";
    public static final String ERROR_200 = "[-200]";
    public static final String ERROR_201 = "[-201]";
    public static final String ERROR_14 = "[-14]";
    public static final String ERROR_30 = "[-30]";
    public static final String ERROR_13 = "[-13]";
    public static final String ERROR_205 = "[-205]";
    public static final String ERROR_206 = "[-206]";
    public static final String ERROR_207 = "[-207]";
    public static final String ERROR_208 = "[-208]";
    public static final String ERROR_209 = "[-209]";
    public static final String ERROR_15 = "[-15]";
    public static final String ERROR_60 = "[-60]";
    public static final String ERROR_1010 = "[-1010]";
    public static final String ERROR_61 = "[-61]";
    public static final String ERROR_600 = "[-600]";
    public static final String ERROR_8 = "[-8]";
    public static final String ERROR_911 = "[-911]";
    public static final String ERROR_912 = "[-912]";
    public static final String ERROR_204 = "[-204]";
    public static final String ERROR_210 = "[-210]";
    public static final String ERROR_315 = "[-315]";
    public static final String ERROR_316 = "[-316]";
    public static final String ERROR_315_1 = "[-315_1]";
    public static final String ERROR_317 = "[-317]";

    /**
     * Shows a toast only for messages that contain one of the listed tags; empty messages and all
     * other codes show nothing. ERROR_17 does not match "[-17_1]" or "[-170]", so ERROR_17_1 is
     * listed on its own.
     */
    public static void showErrorMessage(Context context, String msg) {
        if (!StringUtils.isEmpty(msg)) {
            // Order has no effect here: the first tag that matches short-circuits the chain, and
            // every matching tag leads to the same toast. contains is case-sensitive and exact, so
            // a message that lacks the brackets, such as "-17", matches nothing.
            if (msg.contains(ERROR_17) ||
                msg.contains(ERROR_200)||
                msg.contains(ERROR_201)||
                msg.contains(ERROR_14)||
                msg.contains(ERROR_30)||
                msg.contains(ERROR_13)||
                msg.contains(ERROR_15)||
                msg.contains(ERROR_60)||
                msg.contains(ERROR_61)||
                msg.contains(ERROR_600)||
                msg.contains(ERROR_315)||
                msg.contains(ERROR_316)||
                msg.contains(ERROR_317)||
                msg.contains(ERROR_315_1)||
                msg.contains(ERROR_17_1)||
                msg.contains(ERROR_808)||
                msg.contains(ERROR_821)||
                msg.contains(ERROR_822)) {
                // The whole message is shown, not just the text after the tag.
                ToastUtils.show(context, msg);
            }
        }
    }
}
