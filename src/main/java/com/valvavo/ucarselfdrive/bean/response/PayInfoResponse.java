/*
 * Result of paying by balance: the base response plus a small bean of three strings that tell
 * whether the balance paid and whether the coupon was refused.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * Answer of ApiConstants.PAY_BY_BALANCE_URL.
 */
public class PayInfoResponse extends BaseResponse {
    private PayInfoData data;

    public PayInfoData getData() {
        return data;
    }

    public void setData(PayInfoData data) {
        this.data = data;
    }

    /** isBalancePay "1" = paid from the balance; couponStatus "1"/"2" = the coupon was refused (couponMsg says why). */
    public static class PayInfoData {
        /**
         * Held as text, so the balance-paid test is a string comparison with "1", not a numeric
         * one.
         */
        private String isBalancePay;
        /**
         * Also a string: checks compare the text "1" or "2", and a null here matches neither.
         */
        private String couponStatus;
        private String couponMsg;

        public String getIsBalancePay() {
            return isBalancePay;
        }

        public void setIsBalancePay(String isBalancePay) {
            this.isBalancePay = isBalancePay;
        }

        public String getCouponStatus() {
            return couponStatus;
        }

        public void setCouponStatus(String couponStatus) {
            this.couponStatus = couponStatus;
        }

        public String getCouponMsg() {
            return couponMsg;
        }

        public void setCouponMsg(String couponMsg) {
            this.couponMsg = couponMsg;
        }
    }
}
