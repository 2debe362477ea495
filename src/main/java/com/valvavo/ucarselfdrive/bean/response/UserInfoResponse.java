/*
 * Wraps the user-account answer: the base response plus one UserInfo in data, which stays null
 * until setData is called.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.UserInfo;

/**
 * Answer of ApiConstants.USER_INFO_URL: the user's account.
 */
public class UserInfoResponse extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
