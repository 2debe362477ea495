/*
 * Identifies the user and one policy by id with three strings; nothing is checked before sending.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks for one insurance policy (ApiConstants.RISK_DETAIL_URL).
 */
public class RiskDetailRequest {
    private String userId;
    private String phone;
    /**
     * Null unless the caller sets it.
     */
    private String policyId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }
}
