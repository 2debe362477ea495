/*
 * Carries the user's identity, the chosen rent type and a device number as strings; the matching
 * answer type is CanBookCarResponse.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks whether a car can be booked now under a rent type (ApiConstants.CAN_PRE_BOOK_CAR_URL).
 */
public class CanPreBookCarRequest {
    private String userId;
    private String phone;
    /**
     * Kept as text rather than an enum, so any value the caller sets is passed on unchanged.
     */
    private String orderFixedPriceType;
    private String deviceNum;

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

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }
}
