/*
 * Pricing of a pre-priced package order, filled through setters named after the short server keys
 * while most getters use readable names. Amounts and times stay as server text. The company-pay
 * flag is the only value decoded, in canConpanyPay. Key p15 has no field here.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A单 (pre-priced package order) pricing carried by its Order. The setters are named after the
 * short server keys p1 to p16.
 */
public class OrderForA implements Serializable {
    // p1 订单id
    private String orderId;
    // p2 租车名称
    private String orderName;
    // p3 租车金额
    private String orderMoney;
    // p4 折后价
    private String discountPrice;
    // p5 开始时间
    private String startTime;
    // p6 还车时间
    private String endTime;
    // p7 优惠券抵扣金额
    private String couponMoney;
    // p8 保险费
    private String carSafePrice;
    // p9 特价活动
    private List<ActivitysDiscountBean> discountList;
    // p10 应付金额
    private String resultMoney;
    // p11 最佳优惠的index
    private String bestDiscount;
    // p12 可用优惠券
    private ArrayList<Coupon> couponList;
    // p13 可选优惠
    private List<OrderDiscountBean> orderDiscountList;
    // p14 "1" 企业可支付
    private String companyPay;
    // p16 可租公里, empty = no limit
    private String rentKm;

    public String getOrderId() {
        return orderId;
    }

    /**
     * Each p-setter writes a readable field, so code reads getOrderId while the server sends p1;
     * renaming either side breaks the pairing.
     */
    public void setP1(String p1) {
        this.orderId = p1;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setP2(String p2) {
        this.orderName = p2;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setP3(String p3) {
        this.orderMoney = p3;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setP4(String p4) {
        this.discountPrice = p4;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setP5(String p5) {
        this.startTime = p5;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setP6(String p6) {
        this.endTime = p6;
    }

    public void setP7(String p7) {
        this.couponMoney = p7;
    }

    public String getCarSafePrice() {
        return carSafePrice;
    }

    public void setP8(String p8) {
        this.carSafePrice = p8;
    }

    public List<ActivitysDiscountBean> getDiscountList() {
        return discountList;
    }

    /**
     * p9 entries are ActivitysDiscountBean, the same kind FixedPrice4TypeABean returns after
     * repricing.
     */
    public void setP9(List<ActivitysDiscountBean> p9) {
        this.discountList = p9;
    }

    public String getResultMoney() {
        return resultMoney;
    }

    public void setP10(String p10) {
        this.resultMoney = p10;
    }

    public String getBestDiscount() {
        return bestDiscount;
    }

    /**
     * The index is kept as text, so callers must parse it and range-check it before using it as a
     * position.
     */
    public void setP11(String p11) {
        this.bestDiscount = p11;
    }

    public ArrayList<Coupon> getCouponList() {
        return couponList;
    }

    /**
     * Stored as given; getCouponList returns this same list rather than a copy.
     */
    public void setP12(ArrayList<Coupon> p12) {
        this.couponList = p12;
    }

    public List<OrderDiscountBean> getOrderDiscountList() {
        return orderDiscountList;
    }

    public void setP13(List<OrderDiscountBean> p13) {
        this.orderDiscountList = p13;
    }

    /**
     * Only exactly "1" gives true; null or any other text gives false.
     */
    public boolean canConpanyPay() {
        return "1".equals(companyPay);
    }

    public void setP14(String p14) {
        this.companyPay = p14;
    }

    /**
     * Returns the raw km text under its key name; empty means no limit, so check for empty or null
     * before parsing.
     */
    public String getP16() {
        return rentKm;
    }

    public void setP16(String p16) {
        this.rentKm = p16;
    }
}
