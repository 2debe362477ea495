/*
 * Carries the user, a share type and one parameter string, all free text; nothing ties a share
 * type to the form its parameter must take.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks for the share texts of one thing, e.g. shareType "order" with the order id
 * (ApiConstants.SHARE_CONFIG_URL).
 */
public class ShareConfigRequest {
    private String userId;
    private String phone;
    private String shareType;
    /**
     * A single string, so a share type that needs several values must pack them into it.
     */
    private String shareParams;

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

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareParams() {
        return shareParams;
    }

    public void setShareParams(String shareParams) {
        this.shareParams = shareParams;
    }
}
