/*
 * Adds a list of Car to BaseResponse. The getter hands back the stored list itself, not a copy, so
 * the result can be null and any edits to it are shared.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Car;

import java.util.List;

/**
 * Answer of ApiConstants.CAR_LIST_URL: the cars free to rent.
 */
public class CarListResponse extends BaseResponse {
    private List<Car> data;

    public List<Car> getData() {
        return data;
    }

    public void setData(List<Car> data) {
        this.data = data;
    }
}
