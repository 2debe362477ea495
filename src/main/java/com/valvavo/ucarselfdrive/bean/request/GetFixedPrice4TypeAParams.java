/*
 * Carries the user, the order and the chosen discount for a repricing call. All six fields are
 * plain strings that the caller sets and that are sent as they stand.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Reprices an A-order (ApiConstants.FIXED_PRICE_4_TYPE_A_URL) with a coupon id or a discount
 * index; autoSelect "1" lets the server pick the best offer.
 */
public class GetFixedPrice4TypeAParams {
    private String userId;
    private String phone;
    private String orderId;
    /**
     * The coupon id and the discount index are separate fields, and nothing here stops a caller
     * from setting both or neither.
     */
    private String couponId;
    private String orderDiscountIndex;
    /**
     * Stored as a string rather than a boolean, and null while unset.
     */
    private String autoSelect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getOrderDiscountIndex() {
        return orderDiscountIndex;
    }

    public void setOrderDiscountIndex(String orderDiscountIndex) {
        this.orderDiscountIndex = orderDiscountIndex;
    }

    public String getAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(String autoSelect) {
        this.autoSelect = autoSelect;
    }
}
