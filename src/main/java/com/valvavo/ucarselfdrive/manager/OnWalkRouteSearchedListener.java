package com.valvavo.ucarselfdrive.manager;

import com.amap.api.services.route.WalkRouteResult;

/**
 * Walking route to the car.
 */
public interface OnWalkRouteSearchedListener {
    void onWalkRouteSearched(WalkRouteResult result, int errorCode);
}
