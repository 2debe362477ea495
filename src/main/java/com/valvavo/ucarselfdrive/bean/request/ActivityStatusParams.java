/*
 * Pairs an activity id with a city operator id as two nullable strings; nothing is checked or
 * defaulted before sending.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks for an activity's state in a city (ACTIVITY_STATUS_URL).
 */
public class ActivityStatusParams {
    private String activityId;
    private String cityOperatorId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getCityOperatorId() {
        return cityOperatorId;
    }

    public void setCityOperatorId(String cityOperatorId) {
        this.cityOperatorId = cityOperatorId;
    }
}
