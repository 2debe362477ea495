/*
 * Stand-in for the AMap (Gaode) geocoding service's RegeocodeAddress. The real service is AMap's
 * remote web service, which can't be reached here; GeocodeSearch answers from a small table of
 * made-up named places (NamedPlaces) instead.
 */
package com.amap.api.services.geocoder;

/**
 * The address found for a point.
 */
public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    /**
     * The full address text, e.g. 青湖市湖滨区湖滨路18号青湖中心; empty if nothing is near.
     */
    public String getFormatAddress() {
        return formatAddress;
    }
}
