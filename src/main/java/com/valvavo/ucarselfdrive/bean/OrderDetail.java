/*
 * Data holder the order detail screen fills from the server. It covers car facts, usage times and
 * distance, each cost part, coupons and discounts, over-top charges, the package window, and
 * violation and order-kind flags. Most values stay as server strings. The five "1"/"0" flags are
 * decoded to booleans in their setters, so the getters never see the raw text. FixedPriceMap nests
 * the package order's booked window and km limit.
 */
package com.valvavo.ucarselfdrive.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One order as the order detail screen shows it (ApiConstants.ORDER_DETAIL_URL). Times are epoch
 * ms strings, totalTime is in ms, money is yuan text; flags come as "1"/"0". status: "5" to pay,
 * "6" paid, "9" closed, "13" package order with over-top charges to pay.
 */
public class OrderDetail {
    private String id;
    /**
     * Kept as text, and the listed codes are strings, so checks must use equals rather than a
     * numeric compare.
     */
    private String status;
    private String policyId;
    private String plateNum;
    private String carTypeImg;
    private String carBrands;
    private String carTypeName;
    private String carSeatNum;
    /**
     * Start and end are text and must be parsed to long before formatting; either stays null when
     * the server omits it.
     */
    private String startUseTime;
    private String endUseTime;
    /**
     * A primitive long, so a missing value reads as 0 rather than null; for example, 5400000 ms is
     * 90 minutes.
     */
    private long totalTime;
    /**
     * Distance and the cost parts that follow stay as km or yuan text; adding them up needs
     * parsing, and any of them may be null or empty.
     */
    private String kilometre;
    private String kilometreCost;
    private String timeCost;
    private String chargeamount;
    private String startCharge;
    private String safePrice;
    private String riskOfDrivingPrice;
    private String riskOfDrivingCharge;
    private String finalCost;
    private String totalCost;
    private String prePayPrice;
    private String fixedPrice;
    private String adjustPrice;
    private String discount;
    private String couponNum;
    /**
     * Rent type code as text; parse it before comparing with the int codes of FixedPriceTypes, so
     * "200" becomes 200.
     */
    private String orderFixedPriceType;
    /**
     * Text, so matching it against an OrderDiscountBean index needs equals; the "-100" no-discount
     * entry compares the same way.
     */
    private String orderDiscountIndex;
    /**
     * The discount choices for this order, the same entry type that OrderForA.getOrderDiscountList
     * returns.
     */
    private List<OrderDiscountBean> orderDiscountList;
    /**
     * Despite the name, a List of DisCountBean; each entry is one applied discount with its name
     * and amount.
     */
    private List<DisCountBean> disCountMap;
    /**
     * The same entry type, for discounts on the over-top part of a package order.
     */
    private List<DisCountBean> overtopDisCountMap;
    /**
     * Over-top charge entries; together with overtopTotalCost and overtopPayedPrice they describe
     * the extra amount behind status "13".
     */
    private List<OverTopChargeMstBean> overtopChargeMsg;
    private String overtopTotalCost;
    private String overtopPayedPrice;
    /**
     * Stays null whenever the server omits it, so any read of the booked window must check for
     * null first.
     */
    private FixedPriceMap fixedPriceMap;
    private String orderPrePayTypeDescription;
    private String payTypeDescription;
    /**
     * Coupons for the order; the getter returns this same list, so edits made through it change
     * the bean.
     */
    private ArrayList<Coupon> list;
    /**
     * The five booleans from here on start false and change only through their String setters,
     * which keep no raw value.
     */
    private boolean hasNotHandleViolation;
    private boolean hasViolationHandleFinished;
    private boolean specialOffer;
    private boolean aOrder;
    private boolean b2BOrder;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getPolicyId() { return policyId; }
    public void setPolicyId(String policyId) { this.policyId = policyId; }
    public String getPlateNum() { return plateNum; }
    public void setPlateNum(String plateNum) { this.plateNum = plateNum; }
    public String getCarTypeImg() { return carTypeImg; }
    public void setCarTypeImg(String carTypeImg) { this.carTypeImg = carTypeImg; }
    public String getCarBrands() { return carBrands; }
    public void setCarBrands(String carBrands) { this.carBrands = carBrands; }
    public String getCarTypeName() { return carTypeName; }
    public void setCarTypeName(String carTypeName) { this.carTypeName = carTypeName; }
    public String getCarSeatNum() { return carSeatNum; }
    public void setCarSeatNum(String carSeatNum) { this.carSeatNum = carSeatNum; }
    public String getStartUseTime() { return startUseTime; }
    public void setStartUseTime(String startUseTime) { this.startUseTime = startUseTime; }
    public String getEndUseTime() { return endUseTime; }
    public void setEndUseTime(String endUseTime) { this.endUseTime = endUseTime; }
    public long getTotalTime() { return totalTime; }
    public void setTotalTime(long totalTime) { this.totalTime = totalTime; }
    public String getKilometre() { return kilometre; }
    public void setKilometre(String kilometre) { this.kilometre = kilometre; }
    public String getKilometreCost() { return kilometreCost; }
    public void setKilometreCost(String kilometreCost) { this.kilometreCost = kilometreCost; }
    public String getTimeCost() { return timeCost; }
    public void setTimeCost(String timeCost) { this.timeCost = timeCost; }
    public String getChargeamount() { return chargeamount; }
    public void setChargeamount(String chargeamount) { this.chargeamount = chargeamount; }
    public String getStartCharge() { return startCharge; }
    public void setStartCharge(String startCharge) { this.startCharge = startCharge; }
    public String getSafePrice() { return safePrice; }
    public void setSafePrice(String safePrice) { this.safePrice = safePrice; }
    public String getRiskOfDrivingPrice() { return riskOfDrivingPrice; }
    public void setRiskOfDrivingPrice(String riskOfDrivingPrice) { this.riskOfDrivingPrice = riskOfDrivingPrice; }
    public String getRiskOfDrivingCharge() { return riskOfDrivingCharge; }
    public void setRiskOfDrivingCharge(String riskOfDrivingCharge) { this.riskOfDrivingCharge = riskOfDrivingCharge; }
    public String getFinalCost() { return finalCost; }
    public void setFinalCost(String finalCost) { this.finalCost = finalCost; }
    public String getTotalCost() { return totalCost; }
    public void setTotalCost(String totalCost) { this.totalCost = totalCost; }
    public String getPrePayPrice() { return prePayPrice; }
    public void setPrePayPrice(String prePayPrice) { this.prePayPrice = prePayPrice; }
    public String getFixedPrice() { return fixedPrice; }
    public void setFixedPrice(String fixedPrice) { this.fixedPrice = fixedPrice; }
    public String getAdjustPrice() { return adjustPrice; }
    public void setAdjustPrice(String adjustPrice) { this.adjustPrice = adjustPrice; }
    public String getDiscount() { return discount; }
    public void setDiscount(String discount) { this.discount = discount; }
    public String getCouponNum() { return couponNum; }
    public void setCouponNum(String couponNum) { this.couponNum = couponNum; }
    public String getOrderFixedPriceType() { return orderFixedPriceType; }
    public void setOrderFixedPriceType(String orderFixedPriceType) { this.orderFixedPriceType = orderFixedPriceType; }
    public String getOrderDiscountIndex() { return orderDiscountIndex; }
    public void setOrderDiscountIndex(String orderDiscountIndex) { this.orderDiscountIndex = orderDiscountIndex; }
    public List<OrderDiscountBean> getOrderDiscountList() { return orderDiscountList; }
    public void setOrderDiscountList(List<OrderDiscountBean> orderDiscountList) { this.orderDiscountList = orderDiscountList; }
    public List<DisCountBean> getDisCountMap() { return disCountMap; }
    public void setDisCountMap(List<DisCountBean> disCountMap) { this.disCountMap = disCountMap; }
    public List<DisCountBean> getOvertopDisCountMap() { return overtopDisCountMap; }
    public void setOvertopDisCountMap(List<DisCountBean> overtopDisCountMap) { this.overtopDisCountMap = overtopDisCountMap; }
    public List<OverTopChargeMstBean> getOvertopChargeMsg() { return overtopChargeMsg; }
    public void setOvertopChargeMsg(List<OverTopChargeMstBean> overtopChargeMsg) { this.overtopChargeMsg = overtopChargeMsg; }
    public String getOvertopTotalCost() { return overtopTotalCost; }
    public void setOvertopTotalCost(String overtopTotalCost) { this.overtopTotalCost = overtopTotalCost; }
    public String getOvertopPayedPrice() { return overtopPayedPrice; }
    public void setOvertopPayedPrice(String overtopPayedPrice) { this.overtopPayedPrice = overtopPayedPrice; }
    public FixedPriceMap getFixedPriceMap() { return fixedPriceMap; }
    public void setFixedPriceMap(FixedPriceMap fixedPriceMap) { this.fixedPriceMap = fixedPriceMap; }
    public String getOrderPrePayTypeDescription() { return orderPrePayTypeDescription; }
    public void setOrderPrePayTypeDescription(String orderPrePayTypeDescription) { this.orderPrePayTypeDescription = orderPrePayTypeDescription; }
    public String getPayTypeDescription() { return payTypeDescription; }
    public void setPayTypeDescription(String payTypeDescription) { this.payTypeDescription = payTypeDescription; }
    public ArrayList<Coupon> getList() { return list; }
    public void setList(ArrayList<Coupon> list) { this.list = list; }
    /**
     * Named without the is prefix; it only reads the flag decoded by the setter below.
     */
    public boolean hasNotHandleViolation() { return hasNotHandleViolation; }
    /**
     * True only for exactly "1"; "0", null, "true" or any other text gives false. For example,
     * after setHasNotHandleViolation("1"), hasNotHandleViolation() returns true.
     */
    public void setHasNotHandleViolation(String value) { this.hasNotHandleViolation = "1".equals(value); }
    public boolean hasViolationHandleFinished() { return hasViolationHandleFinished; }
    public void setHasViolationHandleFinished(String value) { this.hasViolationHandleFinished = "1".equals(value); }
    public boolean isSpecialOffer() { return specialOffer; }
    /**
     * The setter keeps the server's isSpecialOffer key while the field drops the prefix; the same
     * "1"-only rule applies.
     */
    public void setIsSpecialOffer(String value) { this.specialOffer = "1".equals(value); }
    public boolean isAOrder() { return aOrder; }
    /**
     * Only "1" marks an A-order; a later call with any other value clears the flag again.
     */
    public void setIsAOrder(String value) { this.aOrder = "1".equals(value); }
    public boolean isB2BOrder() { return b2BOrder; }
    /**
     * Only "1" marks a company order; anything else, including null, leaves the flag false.
     */
    public void setIsB2BOrder(String value) { this.b2BOrder = "1".equals(value); }

    /** The booked window and km limit of a package order. */
    public static class FixedPriceMap {
        /**
         * Begin and end are text; nothing here checks that both are set or that begin comes first.
         */
        private String customPrebookTimeBegin;
        private String customPrebookTimeEnd;
        /**
         * Km limit as text; parse it before comparing with the order's kilometre value, which is
         * also text.
         */
        private String limitKilom;

        public String getCustomPrebookTimeBegin() { return customPrebookTimeBegin; }
        public void setCustomPrebookTimeBegin(String value) { this.customPrebookTimeBegin = value; }
        public String getCustomPrebookTimeEnd() { return customPrebookTimeEnd; }
        public void setCustomPrebookTimeEnd(String value) { this.customPrebookTimeEnd = value; }
        public String getLimitKilom() { return limitKilom; }
        public void setLimitKilom(String value) { this.limitKilom = value; }
    }
}
