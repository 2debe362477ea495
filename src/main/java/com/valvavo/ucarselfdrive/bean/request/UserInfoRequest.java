/*
 * Carries only the user id and phone, both strings, the same pair that UserInfo takes from the
 * sign-in setting.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks the server for the signed-in user's account (ApiConstants.USER_INFO_URL).
 */
public class UserInfoRequest {
    private String userId;
    private String phone;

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
}
