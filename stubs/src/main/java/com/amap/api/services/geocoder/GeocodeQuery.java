/*
 * Stand-in for the AMap (Gaode) geocoding service's GeocodeQuery. The real service is AMap's
 * remote web service, which can't be reached here; GeocodeSearch answers from a small table of
 * made-up named places (NamedPlaces) instead.
 */
package com.amap.api.services.geocoder;

/**
 * A forward look-up: the places matching a name or address text.
 */
public class GeocodeQuery {
    private final String locationName;

    /**
     * @param city the city to search in; the table holds one city, so it is not used
     */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}
