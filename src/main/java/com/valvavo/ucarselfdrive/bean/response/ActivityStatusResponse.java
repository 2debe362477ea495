/*
 * Extends BaseResponse with one typed data field for the activity's state; the field is null until
 * a setter fills it.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.ActivityStatusBean;

/**
 * Answer of ApiConstants.ACTIVITY_STATUS_URL.
 */
public class ActivityStatusResponse extends BaseResponse {
    private ActivityStatusBean data;

    public ActivityStatusBean getData() {
        return data;
    }

    public void setData(ActivityStatusBean data) {
        this.data = data;
    }
}
