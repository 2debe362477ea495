/*
 * Bundles the user, the screen size, an activity and a city operator for an activity query. Every
 * field is a plain string with no default, so an unset field stays null.
 */
package com.valvavo.ucarselfdrive.bean.request;

/**
 * Asks for the specials page (SPECIAL_ACTIVITY_LIST_URL) or one city's offer (SELECT_CITY_URL).
 */
public class ActivityIndexParams {
    private String phone;
    private String userId;
    /**
     * Height and width are strings, not numbers, so a caller must turn screen sizes into text
     * before setting them.
     */
    private String height;
    private String width;
    /**
     * The activity id and the city operator id pick out one offer; nothing here requires either of
     * them to be set.
     */
    private String activityId;
    private String cityOperatorId;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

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
