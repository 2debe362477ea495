/*
 * Stand-in for the AMap (Gaode) geocoding service's GeocodeResult. The real service is AMap's
 * remote web service, which can't be reached here; GeocodeSearch answers from a small table of
 * made-up named places (NamedPlaces) instead.
 */
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * The answer to a GeocodeQuery.
 */
public class GeocodeResult {
    private final List<GeocodeAddress> addresses;

    GeocodeResult(List<GeocodeAddress> addresses) {
        this.addresses = addresses;
    }

    /**
     * The matching places, possibly none.
     */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
