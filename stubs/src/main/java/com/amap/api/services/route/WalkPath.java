/*
 * Stand-in for the AMap (Gaode) route search service's WalkPath. The real route search asks
 * AMap's remote web service, which can't be reached here; only the members this app reads are
 * kept.
 */
package com.amap.api.services.route;

/**
 * One walking route: its length and how long it takes.
 */
public class WalkPath {
    private final float distance;
    private final long duration;

    /**
     * @param distance length in metres
     * @param duration walking time in seconds
     */
    public WalkPath(float distance, long duration) {
        this.distance = distance;
        this.duration = duration;
    }

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
