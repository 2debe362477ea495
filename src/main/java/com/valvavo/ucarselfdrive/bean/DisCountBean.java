package com.valvavo.ucarselfdrive.bean;

/**
 * An official discount applied to an order: its name (a part in brackets is shown in colour) and
 * the amount taken off.
 */
public class DisCountBean {
    private String discountName;
    private String discountMoney;

    public String getDiscountName() {
        return discountName;
    }

    public void setDiscountName(String discountName) {
        this.discountName = discountName;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public void setDiscountMoney(String discountMoney) {
        this.discountMoney = discountMoney;
    }
}
