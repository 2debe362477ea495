/*
 * Stand-in for the AMap (Gaode) geocoding service's GeocodeAddress. The real service is AMap's
 * remote web service, which can't be reached here; GeocodeSearch answers from a small table of
 * made-up named places (NamedPlaces) instead.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * One place found by a forward look-up.
 */
public class GeocodeAddress {
    private final String formatAddress;
    private final String building;
    private final LatLonPoint latLonPoint;

    GeocodeAddress(String formatAddress, String building, LatLonPoint latLonPoint) {
        this.formatAddress = formatAddress;
        this.building = building;
        this.latLonPoint = latLonPoint;
    }

    /**
     * The full address text, e.g. 青湖市湖滨区湖滨路18号青湖中心.
     */
    public String getFormatAddress() {
        return formatAddress;
    }

    /**
     * The place's own name, e.g. 青湖中心.
     */
    public String getBuilding() {
        return building;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }
}
