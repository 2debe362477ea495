/*
 * Adds one data field to BaseResponse that holds the parsed cancel terms; the field is null until
 * a setter fills it.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.AOrderAutoChargingCancleInfo;

/**
 * Answer of ApiConstants.A_ORDER_CANCLE_INFO_URL: the cancel terms.
 */
public class AOrderAutoChargingCancleInfoResponse extends BaseResponse {
    private AOrderAutoChargingCancleInfo data;

    public AOrderAutoChargingCancleInfo getData() {
        return data;
    }

    public void setData(AOrderAutoChargingCancleInfo data) {
        this.data = data;
    }
}
