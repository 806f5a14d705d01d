// Stand-in for the AMap search SDK (a remote route service that can't be had here): one step of a truck route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class TruckStep {
    private final String action;
    private final String road;
    private final String instruction;
    private final float distance;
    private final List<LatLonPoint> polyline;

    TruckStep(String action, String road, String instruction, float distance, List<LatLonPoint> polyline) {
        this.action = action;
        this.road = road;
        this.instruction = instruction;
        this.distance = distance;
        this.polyline = polyline;
    }

    public String getAction() {
        return action;
    }

    public String getRoad() {
        return road;
    }

    public String getInstruction() {
        return instruction;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * Only the step's two end points here, and the road is always empty.
     */
    public List<LatLonPoint> getPolyline() {
        return polyline;
    }
}
