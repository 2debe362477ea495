/*
 * Carries the order's track points and turns them into the list of map positions used to draw the
 * route.
 */
package com.valvavo.ucarselfdrive.bean.response;

import com.amap.api.maps.model.LatLng;
import com.android.applibrary.bean.BaseResponse;
import com.valvavo.ucarselfdrive.bean.OrderTrackPointInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of ApiConstants.ORDER_TRACK_POINT_URL: the order's track points, oldest first.
 */
public class OrderTrackPointResponse extends BaseResponse {
    private List<OrderTrackPointInfo> data;

    public List<OrderTrackPointInfo> getData() {
        return data;
    }

    public void setData(List<OrderTrackPointInfo> data) {
        this.data = data;
    }

    /** The points' positions in order. */
    public List<LatLng> getLatLngs() {
        // Builds a fresh list on each call, so callers may change it freely, and it keeps the
        // order of data. Requires data to be set, because the loop reads it directly.
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (OrderTrackPointInfo point : data) {
            latLngs.add(point.getLatLng());
        }
        return latLngs;
    }
}
