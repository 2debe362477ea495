/*
 * Stand-in for the AMap (Gaode) geocoding service's GeocodeSearch. The real service is AMap's
 * remote web service, which can't be reached here; GeocodeSearch answers from a small table of
 * made-up named places (NamedPlaces) instead.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up addresses asynchronously: the answer comes through the listener on the main thread,
 * with the SDK's success code 1000 (also when nothing matches).
 */
public class GeocodeSearch {
    /** Coordinate type of AMap's own (GCJ-02) coordinates, the ones the app uses. */
    public static final String AMAP = "autonavi";

    private static final int CODE_SUCCESS = 1000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    /**
     * @param context kept for the SDK's signature; the table needs none
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Reverse look-up: the address of the named place nearest to the point within the query's
     * radius; an empty address if none is that near.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LatLonPoint point = query.getPoint();
                NamedPlaces.Place place = NamedPlaces.nearest(point.getLatitude(), point.getLongitude(), query.getRadius());
                RegeocodeAddress address = new RegeocodeAddress(place == null ? "" : place.formatAddress());
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(address), CODE_SUCCESS);
                }
            }
        });
    }

    /**
     * Forward look-up: every named place whose name or address contains the query's text.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
                for (NamedPlaces.Place place : NamedPlaces.find(query.getLocationName())) {
                    addresses.add(new GeocodeAddress(place.formatAddress(), place.name, new LatLonPoint(place.latitude, place.longitude)));
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(addresses), CODE_SUCCESS);
                }
            }
        });
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }
}
