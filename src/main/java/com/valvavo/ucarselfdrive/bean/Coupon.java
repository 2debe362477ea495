/*
 * Serializable coupon record. Its setters are named after the short keys c1 to c16 given in the
 * field comments, and its getters use descriptive names. The two limit flags are read inverted:
 * flag "1" means no limit, and any other value, null included, means limited. comFrom is
 * normalised to "" when empty.
 */
package com.valvavo.ucarselfdrive.bean;

import com.android.applibrary.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 代金券 Bean
 */
public class Coupon implements Serializable {
    // c1 优惠券ID
    private String couponId;
    // 优惠券来源
    private String comFrom = "";
	// c2 优惠券类型
    private String couponType;
    // c3 优惠券名字
    private String couponName;
    // c4 优惠券值
    private String couponPrice;
    // c5 订单类型限制
    private String orderTypeLimit;
    // c5_1 订单类型限制列表
    private List<String> orderTypeLimitList;
    // c6 开始时间
    private String couponStartTime;
    // c7 结束时间
    private String couponEndTime;
    // c7_1 时间文本
    private String couponTimeText;
    // c8 城市限制
    private String limitCities;
    // c9 车型限制
    private String limitCarTypes;
    // c10 费用限制
    private String moneyCostLimit;
    // c11 状态
    private String status;
    // c12 运营商限制
    private String operatorLimit;
    // c13 车型限制标志位
    private String carTypeLimitFlag;
    // c14 订单类型限制标志位
    private String orderTypeLimitFlag;
    /**
     * Stored and returned unchanged by setC15 and getC15.
     */
    private String extraInfo15;
    private String extraInfo16;
    /**
     * Returns the coupon ID set through setC1.
     */
    public String getId() {
        return couponId;
    }

    public void setC1(String c1) {
        this.couponId = c1;
    }

    public String getCouponType(){
        return couponType;
    }
    public void setC2(String c2){
        this.couponType = c2;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setC3(String c3) {
        this.couponName = c3;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setC4(String c4) {
        this.couponPrice = c4;
    }

    public String getOrderTypeLimit() {
        return orderTypeLimit;
    }

    public void setC5(String c5) {
        this.orderTypeLimit = c5;
    }
    public List<String> getOrderTypeLimitList() {
		return orderTypeLimitList;
	}
    public void setC5_1(List<String> orderTypeLimitList) {
		this.orderTypeLimitList = orderTypeLimitList;
	}

    public String getCouponStartTime() {
        return couponStartTime;
    }

    public void setC6(String c6) {
        this.couponStartTime = c6;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }

    public void setC7(String c7) {
        this.couponEndTime = c7;
    }

	public String getCouponTime() {
		return couponTimeText;
	}
	
	public void setC7_1(String c7_1){
		this.couponTimeText = c7_1;
	}

    public String getLimitCitys() {
        return limitCities;
    }

    public void setC8(String c8) {
        this.limitCities = c8;
    }

    public String getLimitCarTypes() {
        return limitCarTypes;
    }

    public void setC9(String c9) {
        this.limitCarTypes = c9;
    }

    public String getMoneyCostLimit() {
        return moneyCostLimit;
    }

    public void setC10(String c10) {
        this.moneyCostLimit = c10;
    }

    public String getStatus() {
        return status;
    }

    public void setC11(String c11) {
        this.status = c11;
    }

    public String getOperatorLimit() {
        return operatorLimit;
    }

    public void setC12(String operatorLimit) {
        this.operatorLimit = operatorLimit;
    }

	/**
	 * Inverted: flag "1" means no car type limit. Null or any other value reports a limit.
	 */
	public boolean isCarTypeLimit() {
		if ("1".equals(carTypeLimitFlag)) {
            return false;
        }
        return true;
    }

    public void setC13(String c13) {
        this.carTypeLimitFlag = c13;
    }

    /**
     * Same inversion as isCarTypeLimit: "1" means orders of any type are allowed.
     */
    public boolean isOrderTypeLimit() {
        if ("1".equals(orderTypeLimitFlag)) {
            return false;
        }
        return true;
    }

    public void setC14(String c14) {
        this.orderTypeLimitFlag = c14;
    }
    
public String getC15() {
    return extraInfo15;
}

public void setC15(String orderStartTime) {
    this.extraInfo15 = orderStartTime;
}

public String getC16() {
    return extraInfo16;
}

public void setC16(String extraInfo16) {
    this.extraInfo16 = extraInfo16;
}

public String getComFrom() {
	// Writes "" back into the field when it is null or empty, so later reads see "" too.
	comFrom = StringUtils.isEmpty(comFrom)?"":comFrom;
	return comFrom;
}

public void setComFrom(String comFrom) {
	this.comFrom = comFrom;
}

}
