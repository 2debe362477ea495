/*
 * Adds one FixedBean data field to BaseResponse for the specials page; the field is null until
 * set.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.FixedBean;

/**
 * Answer of ApiConstants.SPECIAL_ACTIVITY_LIST_URL.
 */
public class FixedBListResponse extends BaseResponse {
    private FixedBean data;

    public FixedBean getData() {
        return data;
    }

    public void setData(FixedBean data) {
        this.data = data;
    }
}
