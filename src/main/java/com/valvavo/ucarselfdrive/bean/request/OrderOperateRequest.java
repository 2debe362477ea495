package com.valvavo.ucarselfdrive.bean.request;

/**
 * Book a car, start using it, cancel the order, flash the car or read the current order: the user,
 * and the car or order concerned.
 */
public class OrderOperateRequest {
    private String userId;
    private String phone;
    private String carId;
    private String deviceNum;
    private String orderId;
    // rent type chosen on the panel, see FixedPriceTypes
    private String orderFixedPriceType;
    // "1" buy the drive-risk insurance
    private String shouldByRisk;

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

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }

    public String getShouldByRisk() {
        return shouldByRisk;
    }

    public void setShouldByRisk(String shouldByRisk) {
        this.shouldByRisk = shouldByRisk;
    }
}
