package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.Car;

import java.util.ArrayList;

/**
 * Answer of ApiConstants.SHORT_RENT_CAR_LIST_URL: the cars offered for a short-rent request.
 */
public class ShortRentCarListResponse extends BaseResponse {
    private ArrayList<Car> data;

    public ArrayList<Car> getData() {
        return data;
    }

    public void setData(ArrayList<Car> data) {
        this.data = data;
    }
}
