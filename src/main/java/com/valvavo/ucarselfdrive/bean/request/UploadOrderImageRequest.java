package com.valvavo.ucarselfdrive.bean.request;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.applibrary.bean.RequestSettings;

/**
 * Text fields of an order photo upload; the photos travel beside them as multipart parts
 * (NetworkManager.uploadImages). The settings are for the client only and are not sent.
 */
public class UploadOrderImageRequest {
    private String userId;
    private String phone;
    private String orderId;
    private RequestSettings requestSettings;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @JSONField(serialize = false)
    public RequestSettings getRequestSettings() {
        return requestSettings;
    }

    public void setRequestSettings(RequestSettings requestSettings) {
        this.requestSettings = requestSettings;
    }
}
