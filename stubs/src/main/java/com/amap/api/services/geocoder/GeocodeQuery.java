/*
 * Stand-in for the AMap (Gaode) geocoding service's GeocodeQuery. The real service is AMap's
 * remote web service, which can't be reached here; GeocodeSearch answers from a small table of
 * made-up named places (NamedPlaces) instead.
 */
package com.amap.api.services.geocoder;

/**
 * A forward look-up: the places matching a name or address text within a city.
 */
public class GeocodeQuery {
    private final String locationName;
    private final String city;

    /**
     * @param city the city to search in (its name or the start of it); null or empty for all
     */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCity() {
        return city;
    }
}
