package com.valvavo.ucarselfdrive.bean;

import com.amap.api.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One recorded position of an order's car; gpsTime is epoch ms.
 */
public class OrderTrackPointInfo {
    private double latitude;
    private double longitude;
    private long gpsTime;

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

    /** When the point was recorded, as date and time texts. */
    public TripTrackPointDataAndTime getDataAndTime() {
        Date date = new Date(gpsTime);
        return new TripTrackPointDataAndTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date),
                new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(date));
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setGpsTime(long gpsTime) {
        this.gpsTime = gpsTime;
    }
}
