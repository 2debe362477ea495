/*
 * Shows the coupon rules as one padded text view, built entirely in the constructor.
 */
package com.valvavo.ucarselfdrive.actitvity;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.applibrary.utils.DensityUtils;
import com.qingxiang.jmry.R;

/**
 * The rules for using coupons and discounts.
 */
public class CouponHelpDialog extends Dialog {

    public CouponHelpDialog(Context context) {
        super(context);
        setTitle(R.string.coupon_help_title);
        TextView rules = new TextView(context);
        // 16 dp turned into pixels, so the padding keeps the same physical size on every screen
        // density.
        int padding = DensityUtils.dp2px(context, 16);
        rules.setPadding(padding, padding, padding, padding);
        rules.setText(R.string.coupon_help_text);
        setContentView(rules);
    }
}
