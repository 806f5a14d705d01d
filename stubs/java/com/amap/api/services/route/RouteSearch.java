// Stand-in for the AMap search SDK (a remote route service that can't be had here): truck route planning along the straight line
// between the two points, cut into steps, distance by the haversine formula; the answer reaches the listener on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class RouteSearch {
    /** AMap's code for a successful search. */
    private static final int CODE_OK = 1000;
    /** AMap's code for invalid parameters. */
    private static final int CODE_INVALID_PARAMS = 1901;
    private static final double EARTH_RADIUS_M = 6371000;
    /** Average truck speed used for the duration, metres per second (60 km/h). */
    private static final double TRUCK_SPEED_MPS = 60 / 3.6;
    /** Longest step, metres. */
    private static final double STEP_LENGTH_M = 20000;
    private static final int MAX_STEPS = 20;
    private static final String[] DIRECTIONS = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnTruckRouteSearchListener truckListener;

    public RouteSearch(Context context) {
    }

    public void setOnTruckRouteSearchListener(OnTruckRouteSearchListener listener) {
        truckListener = listener;
    }

    /**
     * Plans at once on the calling thread and only posts the answer to the main thread, whereas
     * the SDK queries its server off the main thread. The listener is the one set at call time, so
     * a later setter call does not receive this answer.
     */
    public void calculateTruckRouteAsyn(TruckRouteQuery query) {
        final OnTruckRouteSearchListener listener = truckListener;
        FromAndTo fromAndTo = query == null ? null : query.getFromAndTo();
        final TruckRouteRestult result;
        final int code;
        if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
            result = null;
            code = CODE_INVALID_PARAMS;
        } else {
            result = plan(fromAndTo.getFrom(), fromAndTo.getTo());
            code = CODE_OK;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onTruckRouteSearched(result, code);
                }
            }
        });
    }

    /**
     * Gives one path along the straight line instead of roads, cut into equal fractions of the
     * lat/lng difference: 50 km gives ceil(2.5) = 3 steps of about 16.7 km. At most 20 steps, so
     * beyond 400 km each step is longer than 20 km.
     */
    private static TruckRouteRestult plan(LatLonPoint from, LatLonPoint to) {
        double total = distance(from, to);
        int count = (int) Math.max(1, Math.min(MAX_STEPS, Math.ceil(total / STEP_LENGTH_M)));
        String direction = DIRECTIONS[(int) Math.round(bearing(from, to) / 45) % 8];
        List<TruckStep> steps = new ArrayList<>();
        LatLonPoint previous = from;
        for (int i = 1; i <= count; i++) {
            double f = (double) i / count;
            LatLonPoint next = i == count ? to : new LatLonPoint(
                    from.getLatitude() + (to.getLatitude() - from.getLatitude()) * f,
                    from.getLongitude() + (to.getLongitude() - from.getLongitude()) * f);
            float length = (float) distance(previous, next);
            List<LatLonPoint> line = new ArrayList<>();
            line.add(previous);
            line.add(next);
            steps.add(new TruckStep("直行", "", String.format(Locale.CHINA, "向%s行驶%d米", direction, Math.round(length)),
                    length, line));
            previous = next;
        }
        TruckPath path = new TruckPath(steps, (float) total, Math.round(total / TRUCK_SPEED_MPS));
        return new TruckRouteRestult(Collections.singletonList(path), from, to);
    }

    /** Great-circle distance in metres (haversine). */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** Initial bearing from a to b in degrees, 0 = north, clockwise. */
    private static double bearing(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    public interface OnTruckRouteSearchListener {
        void onTruckRouteSearched(TruckRouteRestult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class TruckRouteQuery {
        private final FromAndTo fromAndTo;

        /** The mode, the points to pass by and the truck size are not used by the straight-line planner. */
        public TruckRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints, int truckSize) {
            this.fromAndTo = fromAndTo;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }
    }
}
