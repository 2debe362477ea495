/*
 * A city entry in the specials page's city list: its display name and the operator id string
 * paired with it, both stored as received.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * A city that has specials, with its operator id.
 */
public class CityBean {
    private String cityName;
    private String cityOperatorId;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityOperatorId() {
        return cityOperatorId;
    }

    public void setCityOperatorId(String cityOperatorId) {
        this.cityOperatorId = cityOperatorId;
    }
}
