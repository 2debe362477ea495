/*
 * Carries the user, the order whose track is wanted and a token-check address, all as strings sent
 * without checks.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks for an order's track points (ApiConstants.ORDER_TRACK_POINT_URL).
 */
public class OrderTrackPointRequest {
    private String userId;
    private String phone;
    /**
     * A plain address string set by the caller; nothing here builds or validates it.
     */
    private String verifyTokenUrl;
    /**
     * The order whose points are asked for.
     */
    private String orderId;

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

    /** Where the server checks the user's token. */
    public String getVerifyTokenUrl() {
        return verifyTokenUrl;
    }

    public void setVerifyTokenUrl(String verifyTokenUrl) {
        this.verifyTokenUrl = verifyTokenUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
