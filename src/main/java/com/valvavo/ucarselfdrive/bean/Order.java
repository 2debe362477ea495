package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 订单; status "1" booked, "2" in use, "5"/"13" waiting for payment, "6" paid, "4"/"9" closed.
 */
public class Order implements Serializable {
    private String orderID;
    private String orderStatus;
    // rent type as a numeric string, see FixedPriceTypes
    private String orderFixedPriceType;
    // seconds left of the booking hold
    private String countTime;
    // ms the car has been in use
    private String usedTime;
    // "1" A-order (priced in advance)
    private String isAOrder;
    // "1" company order
    private String isB2BOrder;
    // "1" the A-order charges from its start
    private String isAOrderAutoStartCharging;
    // parking site booked with the order
    private String bookedPartId;
    private String carId;
    // the order's car as the server has it
    private Car car;
    // A-order pricing, null for other orders
    private OrderForA fixedPrice4TypeA;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderFixedPriceType() {
        return orderFixedPriceType;
    }

    public void setOrderFixedPriceType(String orderFixedPriceType) {
        this.orderFixedPriceType = orderFixedPriceType;
    }

    public String getCountTime() {
        return countTime;
    }

    public void setCountTime(String countTime) {
        this.countTime = countTime;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public boolean isAOrder() {
        return "1".equals(isAOrder);
    }

    public void setIsAOrder(String isAOrder) {
        this.isAOrder = isAOrder;
    }

    public boolean isB2BOrder() {
        return "1".equals(isB2BOrder);
    }

    public void setIsB2BOrder(String isB2BOrder) {
        this.isB2BOrder = isB2BOrder;
    }

    public boolean isAOrderAutoStartCharging() {
        return "1".equals(isAOrderAutoStartCharging);
    }

    public void setIsAOrderAutoStartCharging(String isAOrderAutoStartCharging) {
        this.isAOrderAutoStartCharging = isAOrderAutoStartCharging;
    }

    public String getBookedPartId() {
        return bookedPartId;
    }

    public void setBookedPartId(String bookedPartId) {
        this.bookedPartId = bookedPartId;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public Car getCar() {
        return car;
    }

    public void setCar(Car car) {
        this.car = car;
    }

    public OrderForA getFixedPrice4TypeA() {
        return fixedPrice4TypeA;
    }

    public void setFixedPrice4TypeA(OrderForA fixedPrice4TypeA) {
        this.fixedPrice4TypeA = fixedPrice4TypeA;
    }
}
