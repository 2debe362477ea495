/*
 * Wraps the city-selection answer: the base response plus one CityActivityBean in data, null until
 * setData is called.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.CityActivityBean;

/**
 * Answer of ApiConstants.SELECT_CITY_URL.
 */
public class SelectCityResponse extends BaseResponse {
    private CityActivityBean data;

    public CityActivityBean getData() {
        return data;
    }

    public void setData(CityActivityBean data) {
        this.data = data;
    }
}
