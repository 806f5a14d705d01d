/*
 * Base for map route overlays. Subclasses set aMap and the start and end points, and draw through
 * addMarker and addPolyline, which record each added object. They read the icon, colour and width
 * hooks. removeFromMap and setNodeIconVisibility act only on the recorded objects.
 */
package com.example.tianheng.tianheng.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.tianheng.tianheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A route drawn on a map: subclasses add its markers and lines through addMarker/addPolyline,
 * and removeFromMap takes them all off again.
 */
public class BaseRouteOverlay {
    protected final Context context;
    /**
     * Must be set before addMarker or addPolyline is called, since both add straight to it.
     */
    protected AMap aMap;
    protected LatLng startPoint;
    protected LatLng endPoint;
    /**
     * Records the last visibility passed to setNodeIconVisibility; that call itself changes only
     * the markers already recorded.
     */
    protected boolean nodeIconVisible = true;
    private final List<Marker> stationMarkers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    public BaseRouteOverlay(Context context) {
        this.context = context;
    }

    protected void addMarker(MarkerOptions options) {
        stationMarkers.add(aMap.addMarker(options));
    }

    protected void addPolyline(PolylineOptions options) {
        polylines.add(aMap.addPolyline(options));
    }

    /** Takes every marker and line of this route off the map. */
    public void removeFromMap() {
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        for (Polyline line : polylines) {
            line.remove();
        }
        // The lists are cleared after removal, so a second call does nothing and a new route
        // starts from empty.
        stationMarkers.clear();
        polylines.clear();
    }

    public void setStartAndEndPoints(LatLng start, LatLng end) {
        startPoint = start;
        endPoint = end;
    }

    /** Shows or hides the step markers. */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }

    protected BitmapDescriptor getStepIcon() {
        return BitmapDescriptorFactory.fromResource(R.mipmap.circle_stepdefault);
    }

    public int getLineColor() {
        return Color.parseColor("#537edc");
    }

    protected float getLineWidth() {
        return 18f;
    }
}
