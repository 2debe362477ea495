/*
 * Result of repricing an A-order with a chosen coupon or discount: the coupon deduction, the
 * amount now due and the best discount index, all as text.
 */
package com.valvavo.ucarselfdrive.bean;

import java.util.List;

/**
 * An A-order repriced with the chosen coupon or discount (ApiConstants.FIXED_PRICE_4_TYPE_A_URL).
 */
public class FixedPrice4TypeABean {
    // 优惠券抵扣金额
    private String countMoney;
    // 最佳优惠的index
    private String bestDiscount;
    // 应付金额
    private String resultPay;
    /**
     * Same ActivitysDiscountBean entries as OrderForA's p9 list. bestDiscount is text, so a caller
     * must parse it and check its range before using it as an index.
     */
    private List<ActivitysDiscountBean> discountList;

    public String getCountMoney() {
        return countMoney;
    }

    public void setCountMoney(String countMoney) {
        this.countMoney = countMoney;
    }

    public String getBestDiscount() {
        return bestDiscount;
    }

    public void setBestDiscount(String bestDiscount) {
        this.bestDiscount = bestDiscount;
    }

    public String getResultPay() {
        return resultPay;
    }

    public void setResultPay(String resultPay) {
        this.resultPay = resultPay;
    }

    public List<ActivitysDiscountBean> getDiscountList() {
        return discountList;
    }

    public void setDiscountList(List<ActivitysDiscountBean> discountList) {
        this.discountList = discountList;
    }
}
