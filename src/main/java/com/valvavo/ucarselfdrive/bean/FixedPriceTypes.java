/*
 * Price of one rent type, with its discount and name texts, the insurance name, whether the type
 * is bookable now, and when booking opens. The bookable flag is "1"-coded text decoded by
 * isCurrentRentTypeTimeOpen. The opening time is a long, so it needs no parsing.
 */
package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 一种租车方式的定价: 0 分时, 100 夜租, 150 半日租, 200 日租, 300 周末租
 */
public class FixedPriceTypes implements Serializable {
    /**
     * Holds one of the codes listed above. As an int it reads 0 when unset, which is also a listed
     * code, so a missing type cannot be told apart from the first one.
     */
    private int type;
    private String price;
    private String priceDiscount;
    private String orderDiscountName;
    private String driveRiskName;
    // "1" bookable at this time of day
    private String currentRentTypeTimeOpen;
    // epoch ms when booking opens, 0 = none
    private long preTimeLongBegin;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceDiscount() {
        return priceDiscount;
    }

    public void setPriceDiscount(String priceDiscount) {
        this.priceDiscount = priceDiscount;
    }

    public String getOrderDiscountName() {
        return orderDiscountName;
    }

    public void setOrderDiscountName(String orderDiscountName) {
        this.orderDiscountName = orderDiscountName;
    }

    public String getDriveRiskName() {
        return driveRiskName;
    }

    public void setDriveRiskName(String driveRiskName) {
        this.driveRiskName = driveRiskName;
    }

    /**
     * Only exactly "1" counts as bookable; null or any other text means closed.
     */
    public boolean isCurrentRentTypeTimeOpen() {
        return "1".equals(currentRentTypeTimeOpen);
    }

    public void setCurrentRentTypeTimeOpen(String currentRentTypeTimeOpen) {
        this.currentRentTypeTimeOpen = currentRentTypeTimeOpen;
    }

    public long getPreTimeLongBegin() {
        return preTimeLongBegin;
    }

    public void setPreTimeLongBegin(long preTimeLongBegin) {
        this.preTimeLongBegin = preTimeLongBegin;
    }
}
