/*
 * Holds one points record as four strings copied in without parsing; whether the change adds or
 * subtracts is carried by operation, not by the sign of points.
 */
package com.valvavo.ucarselfdrive.bean;

/**
 * 积分记录
 */
public class ScoresListBean {
    private String type;
    private String addTime;
    // "1" added, "0" subtracted
    private String operation;
    /**
     * Stored unparsed, so a caller must turn it into a number itself and cope with null or
     * non-numeric text.
     */
    private String points;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
