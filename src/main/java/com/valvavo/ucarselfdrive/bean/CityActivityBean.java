/*
 * One city's short-rent offer, kept as a plain data holder. It covers the door-service switches,
 * two link strings, the most-days limit, the offered pick and return dates, the pick time, a begin
 * and end time pair, and the pick-up nodes. Values are stored as received: nothing here parses the
 * date or time strings or checks their order, so callers must handle null or badly formatted text
 * themselves.
 */
package com.valvavo.ucarselfdrive.bean;

import java.util.ArrayList;

/**
 * Short-rent offer of one city: services, offered dates (yyyy-MM-dd) and pick time (HH:mm), texts and nodes.
 */
public class CityActivityBean {
    private String cityName;
    private String toHomeServiceUrl;
    private String shortRentUrl;
    private boolean openGetCarToHome;
    private boolean openSendCarToHome;
    /**
     * Read through hasShortRent, not an is-getter. It defaults to false when the server omits it.
     */
    private boolean shortRent;
    /**
     * Kept as text, so a caller that needs a day count must parse it and handle null or
     * non-numeric input.
     */
    private String mostDays;
    private String pickCarData;
    private String returnCarData;
    private String pickTime;
    /**
     * Begin and end are independent strings; nothing here ensures that begin comes before end.
     */
    private String beginTime;
    private String endTime;
    /**
     * Each NodeBeanForLong converts to the node picker's NodeBean through
     * conventToPartSetNoteBean. The list may be null, and the getter returns the stored instance.
     */
    private ArrayList<NodeBeanForLong> nodeList;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getToHomeServiceUrl() {
        return toHomeServiceUrl;
    }

    public void setToHomeServiceUrl(String toHomeServiceUrl) {
        this.toHomeServiceUrl = toHomeServiceUrl;
    }

    public String getShortRentUrl() {
        return shortRentUrl;
    }

    public void setShortRentUrl(String shortRentUrl) {
        this.shortRentUrl = shortRentUrl;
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

    public boolean hasShortRent() {
        return shortRent;
    }

    public void setShortRent(boolean shortRent) {
        this.shortRent = shortRent;
    }

    public String getMostDays() {
        return mostDays;
    }

    public void setMostDays(String mostDays) {
        this.mostDays = mostDays;
    }

    public String getPickCarData() {
        return pickCarData;
    }

    public void setPickCarData(String pickCarData) {
        this.pickCarData = pickCarData;
    }

    public String getReturnCarData() {
        return returnCarData;
    }

    public void setReturnCarData(String returnCarData) {
        this.returnCarData = returnCarData;
    }

    public String getPickTime() {
        return pickTime;
    }

    public void setPickTime(String pickTime) {
        this.pickTime = pickTime;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public ArrayList<NodeBeanForLong> getNodeList() {
        return nodeList;
    }

    public void setNodeList(ArrayList<NodeBeanForLong> nodeList) {
        this.nodeList = nodeList;
    }
}
