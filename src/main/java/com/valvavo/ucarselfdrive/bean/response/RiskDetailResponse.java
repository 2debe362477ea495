/*
 * Describes one drive-risk insurance policy sent by the server. The base response wraps a bean of
 * six text fields (id, name, insurer, sum insured, premium, period) with plain getters and setters
 * and no conversion.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;

/**
 * Answer of ApiConstants.RISK_DETAIL_URL: one drive-risk insurance policy.
 */
public class RiskDetailResponse extends BaseResponse {
    /**
     * Stays null until setData is called; getData returns this same bean, so changes made through
     * it show here.
     */
    private RiskDetail data;

    public RiskDetail getData() {
        return data;
    }

    public void setData(RiskDetail data) {
        this.data = data;
    }

    /**
     * Every field is a String, the money amounts included, so sums or comparisons need parsing by
     * the caller; nothing here checks format or null.
     */
    public static class RiskDetail {
        private String policyId;
        private String policyName;
        private String insurer;
        private String coverage;
        private String price;
        private String period;

        public String getPolicyId() {
            return policyId;
        }

        public void setPolicyId(String policyId) {
            this.policyId = policyId;
        }

        public String getPolicyName() {
            return policyName;
        }

        public void setPolicyName(String policyName) {
            this.policyName = policyName;
        }

        public String getInsurer() {
            return insurer;
        }

        public void setInsurer(String insurer) {
            this.insurer = insurer;
        }

        /** Sum insured, yuan. */
        public String getCoverage() {
            return coverage;
        }

        public void setCoverage(String coverage) {
            this.coverage = coverage;
        }

        /** Premium, yuan. */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        /** Period of cover, text. */
        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }
    }
}
