package com.valvavo.ucarselfdrive.bean;

/**
 * Date and time texts of a track point, attached to its map marker for the info window.
 */
public class TripTrackPointDataAndTime {
    private final String data;
    private final String time;

    public TripTrackPointDataAndTime(String data, String time) {
        this.data = data;
        this.time = time;
    }

    /** The date, e.g. "2024-05-01". */
    public String getData() {
        return data;
    }

    /** The time of day, e.g. "08:30:00". */
    public String getTime() {
        return time;
    }
}
