package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * 特价活动优惠: one activity discount of an A-order (wire keys p9_2, p9_3).
 */
public class ActivitysDiscountBean implements Serializable {
    // p9_2 优惠金额
    private String discountMoney;
    // p9_3 活动名称
    private String discountName;

    public String getP9_2() {
        return discountMoney;
    }

    public void setP9_2(String p9_2) {
        this.discountMoney = p9_2;
    }

    public String getP9_3() {
        return discountName;
    }

    public void setP9_3(String p9_3) {
        this.discountName = p9_3;
    }
}
