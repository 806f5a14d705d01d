// Stand-in for the AMap search SDK (a remote route service that can't be had here): the answer to a truck route query (the SDK's own spelling).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TruckRouteRestult {
    private final List<TruckPath> paths;
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;

    TruckRouteRestult(List<TruckPath> paths, LatLonPoint startPos, LatLonPoint targetPos) {
        this.paths = paths;
        this.startPos = startPos;
        this.targetPos = targetPos;
    }

    /**
     * Always exactly one path here; the SDK may return several alternatives.
     */
    public List<TruckPath> getPaths() {
        return paths;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }
}
