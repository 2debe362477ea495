/*
 * Carries the user, an order id and the chosen coupon, discount index or auto-select flag for an
 * order-detail call. All are nullable strings, set and read unchanged.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks for an order's detail priced with the chosen coupon or discount
 * (ApiConstants.ORDER_DETAIL_URL). autoSelect "1" lets the server pick the best discount.
 */
public class OrderDetailRequest {
    private String phone;
    private String userId;
    /**
     * Spelled orderID with a capital ID, unlike orderId in the other requests, and its getter and
     * setter keep that spelling.
     */
    private String orderID;
    /**
     * The discount index and the coupon id are independent fields, and nothing here makes them
     * exclusive of each other.
     */
    private String orderDiscountIndex;
    private String couponId;
    private String autoSelect;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderDiscountIndex() {
        return orderDiscountIndex;
    }

    public void setOrderDiscountIndex(String orderDiscountIndex) {
        this.orderDiscountIndex = orderDiscountIndex;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getAutoSelect() {
        return autoSelect;
    }

    public void setAutoSelect(String autoSelect) {
        this.autoSelect = autoSelect;
    }
}
