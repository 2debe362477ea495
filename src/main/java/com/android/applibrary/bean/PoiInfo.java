/*
 * Holds one chosen place as a Serializable bean of four strings, each set and read only through
 * its plain getter and setter, with no checks or conversions.
 */
package com.android.applibrary.bean;

import java.io.Serializable;

/**
 * A chosen place: name, address and coordinates (decimal strings).
 */
public class PoiInfo implements Serializable {
    private String poiTitle;
    private String poiAddress;
    /**
     * Longitude and latitude stay text, so nothing here checks their format or range; like the
     * name and address, each is null until its setter runs.
     */
    private String poiLon;
    private String poiLat;

    public String getPoiTitle() {
        return poiTitle;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public String getPoiLon() {
        return poiLon;
    }

    public void setPoiLon(String poiLon) {
        this.poiLon = poiLon;
    }

    public String getPoiLat() {
        return poiLat;
    }

    public void setPoiLat(String poiLat) {
        this.poiLat = poiLat;
    }
}
