package com.valvavo.ucarselfdrive.bean;

import java.io.Serializable;

/**
 * The signed-in user. User id and phone come from the sign-in setting (LoginManager); operator
 * id, balance and the parking-count flag come from the server (UserDataHelper.refreshUserInfo).
 */
public class UserInfo implements Serializable {
    private String userId;
    private String phone;
    private String operatorId;
    private String balance;
    private String showPartSetNumber;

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

    /** Operator (city company) the user belongs to; null until the server has answered. */
    public String getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    /** Account balance in yuan as the server sends it, e.g. "128.50". */
    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getShowPartSetNumber() {
        return showPartSetNumber;
    }

    public void setShowPartSetNumber(String showPartSetNumber) {
        this.showPartSetNumber = showPartSetNumber;
    }

    /**
     * Whether parking markers show their free-space count for this user: only "1" turns it on.
     */
    public boolean showPartSetNubmer() {
        return "1".equals(showPartSetNumber);
    }
}
