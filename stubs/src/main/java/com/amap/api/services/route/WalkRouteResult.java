/*
 * Stand-in for the AMap (Gaode) route search service's WalkRouteResult. The real route search
 * asks AMap's remote web service, which can't be reached here; only the members this app reads
 * are kept.
 */
package com.amap.api.services.route;

import java.util.List;

/**
 * The walking routes found for one search, best first.
 */
public class WalkRouteResult {
    private final List<WalkPath> paths;

    public WalkRouteResult(List<WalkPath> paths) {
        this.paths = paths;
    }

    public List<WalkPath> getPaths() {
        return paths;
    }
}
