package com.valvavo.ucarselfdrive.bean;

/**
 * Date and time texts of a track point, attached to its map marker for the info window.
 */
public class TripTrackPointDataAndTime {
    private final String date;
    private final String time;

    public TripTrackPointDataAndTime(String date, String time) {
        this.date = date;
        this.time = time;
    }

    /** The date, e.g. "2024-05-01". */
    public String getData() {
        return date;
    }

    /** The time of day, e.g. "08:30:00". */
    public String getTime() {
        return time;
    }
}
