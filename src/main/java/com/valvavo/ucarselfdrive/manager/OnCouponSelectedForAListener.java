package com.valvavo.ucarselfdrive.manager;

import com.valvavo.ucarselfdrive.bean.Coupon;

/**
 * A coupon picked for an A-order; null = no coupon.
 */
public interface OnCouponSelectedForAListener {
    void onCouponSelected(Coupon coupon);
}
