/*
 * Adds a single Car data field to BaseResponse, null until set, unlike CarListResponse, which
 * holds a list.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Car;

/**
 * Answer of ApiConstants.CAR_INFO_URL: one car.
 */
public class CarInfoResponse extends BaseResponse {
    private Car data;

    public Car getData() {
        return data;
    }

    public void setData(Car data) {
        this.data = data;
    }
}
