// Stand-in for the AMap SDK (a map renderer that can't be had here): the map of a MapView, keeping the markers and lines added to it.
package com.amap.api.maps;

import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private OnMarkerClickListener onMarkerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        invalidate();
        return polyline;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Returns every added marker, on screen or not, whereas the SDK gives only those in the
        // visible area.
        return new ArrayList<>(markers);
    }

    /** The lines on the map, in the order they were added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /** Called by Marker.remove(). */
    public void remove(Marker marker) {
        markers.remove(marker);
        invalidate();
    }

    /** Called by Polyline.remove(). */
    public void remove(Polyline polyline) {
        polylines.remove(polyline);
        invalidate();
    }

    /** Redraws the view after a marker or line changed. */
    public void invalidate() {
        view.postInvalidate();
    }

    /** Hands a tap on a marker to the listener; true when the listener consumed it. */
    boolean clickMarker(Marker marker) {
        // Nothing else happens when the listener returns false, whereas the SDK then does its
        // default handling, such as showing the info window.
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
