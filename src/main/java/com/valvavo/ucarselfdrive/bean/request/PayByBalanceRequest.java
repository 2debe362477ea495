package com.valvavo.ucarselfdrive.bean.request;

/**
 * Pays an order from the user's account balance (ApiConstants.PAY_BY_BALANCE_URL).
 */
public class PayByBalanceRequest {
    private String userId;
    private String phone;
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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
