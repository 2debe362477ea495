package com.android.applibrary.manager;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Map set-up, reverse geocoding and the device's location switch. {@link #init(Context)} must run
 * once (at application start) before {@link #searchAddress(LatLonPoint,
 * GeocodeSearch.OnGeocodeSearchListener)}.
 */
public class LocationAndMapManager {
    /** Street level, also used when a map zooms to a single point. */
    private static final float DEFAULT_ZOOM = 15;
    /** Reverse look-ups accept places this many metres away at most. */
    private static final float REGEOCODE_RADIUS_METERS = 200;

    private static LocationAndMapManager instance;
    private Context appContext;

    private LocationAndMapManager() {
    }

    public static synchronized LocationAndMapManager getInstance() {
        if (instance == null) {
            instance = new LocationAndMapManager();
        }
        return instance;
    }

    /**
     * Keeps the application context for the geocoding service.
     */
    public void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Sets up a newly created map: the camera starts at street level on the map's centre.
     */
    public void initMap(AMap map) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, DEFAULT_ZOOM));
    }

    /**
     * The listener is told once the map has loaded (at once, on the main thread, if it already
     * has); it replaces any earlier one.
     */
    public void setOnMapLoadedListener(AMap map, AMap.OnMapLoadedListener listener) {
        map.setOnMapLoadedListener(listener);
    }

    /**
     * Looks up the address of the point (AMap coordinates); the answer comes to the listener's
     * onRegeocodeSearched on the main thread.
     */
    public void searchAddress(LatLonPoint point, GeocodeSearch.OnGeocodeSearchListener listener) {
        GeocodeSearch search = new GeocodeSearch(appContext);
        search.setOnGeocodeSearchListener(listener);
        search.getFromLocationAsyn(new RegeocodeQuery(point, REGEOCODE_RADIUS_METERS, GeocodeSearch.AMAP));
    }

    /**
     * The address text of a reverse look-up; "" when the look-up brought no address.
     */
    public String getAddress(RegeocodeResult result) {
        if (result == null || result.getRegeocodeAddress() == null
                || result.getRegeocodeAddress().getFormatAddress() == null) {
            return "";
        }
        return result.getRegeocodeAddress().getFormatAddress();
    }

    /**
     * Whether the device can locate itself: GPS or network location is switched on.
     */
    public boolean isLocationAvailable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
