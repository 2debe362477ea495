/*
 * Holds one short-rent choice: city, activity, start node, return rail, how the car is handed over
 * and taken back, and the time span. Being Serializable lets it be put into an Android Intent
 * extra between screens. Every field is a string, set and read unchanged.
 */
package com.valvavo.ucarselfdrive.bean.request;

import java.io.Serializable;

/**
 * A short-rent request as chosen on the specials page (extra "short_params"); sent as is to
 * SHORT_RENT_CAR_LIST_URL. Service "1" = at the door (GPS "lon,lat", place, place name), "0" = node.
 */
public class ShortRentDataParams implements Serializable {
    /**
     * Unlike every other field this one is public, so callers can write it directly as well as
     * through the setter; both ways store the same value.
     */
    public String cityOperatorId;
    private String cityName;
    private String choseActivityId;
    /**
     * The node id and its display name are set separately and nothing keeps them in step, so a
     * caller changing one must change the other too.
     */
    private String choseNodeId;
    private String choseNodeName;
    /**
     * The return rail's id and name follow the same rule as the node pair above.
     */
    private String endRailId;
    private String endRailName;
    /**
     * Nothing here clears the three door fields below when the flag is "0", so stale door data
     * stays unless the caller resets it.
     */
    private String sendCarService;
    /**
     * The GPS text puts longitude first, so a caller building it from a LatLng must swap the
     * order: latitude 39.90 and longitude 116.40 become "116.40,39.90".
     */
    private String sendCarServiceGps;
    private String sendCarServicePlace;
    private String sendCarServiceGpsName;
    /**
     * The take-back fields mirror the send fields, with the same flag values and the same
     * "lon,lat" GPS form.
     */
    private String takeCarService;
    private String takeCarServiceGps;
    private String takeCarServicePlace;
    private String takeCarServiceGpsName;
    /**
     * Begin and end times are plain strings; nothing checks their format or that the end comes
     * after the begin.
     */
    private String beginTime;
    private String endTime;

    public String getCityOperatorId() {
        return cityOperatorId;
    }

    public void setCityOperatorId(String cityOperatorId) {
        this.cityOperatorId = cityOperatorId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getChoseActivityId() {
        return choseActivityId;
    }

    public void setChoseActivityId(String choseActivityId) {
        this.choseActivityId = choseActivityId;
    }

    public String getChoseNodeId() {
        return choseNodeId;
    }

    public void setChoseNodeId(String choseNodeId) {
        this.choseNodeId = choseNodeId;
    }

    public String getChoseNodeName() {
        return choseNodeName;
    }

    public void setChoseNodeName(String choseNodeName) {
        this.choseNodeName = choseNodeName;
    }

    public String getEndRailId() {
        return endRailId;
    }

    public void setEndRailId(String endRailId) {
        this.endRailId = endRailId;
    }

    public String getEndRailName() {
        return endRailName;
    }

    public void setEndRailName(String endRailName) {
        this.endRailName = endRailName;
    }

    public String getSendCarService() {
        return sendCarService;
    }

    public void setSendCarService(String sendCarService) {
        this.sendCarService = sendCarService;
    }

    public String getSendCarServiceGps() {
        return sendCarServiceGps;
    }

    public void setSendCarServiceGps(String sendCarServiceGps) {
        this.sendCarServiceGps = sendCarServiceGps;
    }

    public String getSendCarServicePlace() {
        return sendCarServicePlace;
    }

    public void setSendCarServicePlace(String sendCarServicePlace) {
        this.sendCarServicePlace = sendCarServicePlace;
    }

    public String getSendCarServiceGpsName() {
        return sendCarServiceGpsName;
    }

    public void setSendCarServiceGpsName(String sendCarServiceGpsName) {
        this.sendCarServiceGpsName = sendCarServiceGpsName;
    }

    public String getTakeCarService() {
        return takeCarService;
    }

    public void setTakeCarService(String takeCarService) {
        this.takeCarService = takeCarService;
    }

    public String getTakeCarServiceGps() {
        return takeCarServiceGps;
    }

    public void setTakeCarServiceGps(String takeCarServiceGps) {
        this.takeCarServiceGps = takeCarServiceGps;
    }

    public String getTakeCarServicePlace() {
        return takeCarServicePlace;
    }

    public void setTakeCarServicePlace(String takeCarServicePlace) {
        this.takeCarServicePlace = takeCarServicePlace;
    }

    public String getTakeCarServiceGpsName() {
        return takeCarServiceGpsName;
    }

    public void setTakeCarServiceGpsName(String takeCarServiceGpsName) {
        this.takeCarServiceGpsName = takeCarServiceGpsName;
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
}
