/*
 * Carries the pick-up and return dates, the pick time and an activity id as plain strings that are
 * set and read back unchanged; no format, and no order between the two dates, is enforced.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * 日历选出的取还车日期
 */
public class RentCarTimeInfo {
    // "yyyy-MM-dd"
    private String startDate;
    private String endDate;
    // "HH:mm"
    private String pickTime;
    /**
     * Stays null unless a caller sets it; there is no default.
     */
    private String activityId;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }
}
