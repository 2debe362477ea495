/*
 * One activity of the specials list: its name, its description text and the per-city entries that
 * SpecialActivityAdapter joins into a row's city line.
 */
package com.valvavo.ucarselfdrive.bean;

import java.util.ArrayList;

/**
 * 特惠活动: one activity of the specials list and the cities it runs in.
 */
public class ActivityDesBean {
    private String activityName;
    private String activityDes;
    /**
     * May be null, in which case the adapter shows only the city label; the getter returns this
     * same list, so changes made through it change the bean.
     */
    private ArrayList<ActivityStatusBean> activitList;

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityDes() {
        return activityDes;
    }

    public void setActivityDes(String activityDes) {
        this.activityDes = activityDes;
    }

    public ArrayList<ActivityStatusBean> getActivitList() {
        return activitList;
    }

    public void setActivitList(ArrayList<ActivityStatusBean> activitList) {
        this.activitList = activitList;
    }
}
