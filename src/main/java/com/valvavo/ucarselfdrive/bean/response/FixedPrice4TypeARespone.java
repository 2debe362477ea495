/*
 * Adds the repriced order to BaseResponse as one data field, answering GetFixedPrice4TypeAParams;
 * the field is null until set.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.FixedPrice4TypeABean;

/**
 * Answer of ApiConstants.FIXED_PRICE_4_TYPE_A_URL: the repriced A-order.
 */
public class FixedPrice4TypeARespone extends BaseResponse {
    private FixedPrice4TypeABean data;

    public FixedPrice4TypeABean getData() {
        return data;
    }

    public void setData(FixedPrice4TypeABean data) {
        this.data = data;
    }
}
