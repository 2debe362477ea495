/*
 * Plain holder for one activity in one city, set and read only through its accessors.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * An activity in one city: its state there ("1" running, "2" not started, "3" ended) and the city's door services.
 */
public class ActivityStatusBean {
    /**
     * The name SpecialActivityAdapter appends to a row's city line.
     */
    private String cityName;
    private String activityId;
    private String activityCityId;
    /**
     * Both door-service flags are primitives, so they read false when the server never sets them.
     */
    private boolean openGetCarToHome;
    private boolean openSendCarToHome;
    /**
     * Stored exactly as received; nothing here checks it against the three listed codes, so any
     * other string, or null, passes through unchanged.
     */
    private String activityStatus;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getActivityCityId() {
        return activityCityId;
    }

    public void setActivityCityId(String activityCityId) {
        this.activityCityId = activityCityId;
    }

    public boolean isOpenGetCarToHome() {
        return openGetCarToHome;
    }

    public void setOpenGetCarToHome(boolean openGetCarToHome) {
        this.openGetCarToHome = openGetCarToHome;
    }

    public boolean isOpenSendCarToHome() {
        return openSendCarToHome;
    }

    public void setOpenSendCarToHome(boolean openSendCarToHome) {
        this.openSendCarToHome = openSendCarToHome;
    }

    public String getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }
}
