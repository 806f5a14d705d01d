/*
 * Computes the great-circle distance by the haversine formula on a sphere of radius 6371 km and
 * returns it as display text. Arguments come longitude first, then latitude.
 */
package com.example.tianheng.tianheng.util;

import java.util.Locale;

/**
 * Straight-line distance between two points on the earth.
 */
public class DistanceUtil {
    private static final double EARTH_RADIUS = 6371000;
    private static final DistanceUtil INSTANCE = new DistanceUtil();

    public static DistanceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Below one kilometre in metres ("850m"), otherwise in kilometres with one decimal ("12.3km").
     */
    public String getDistance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Rounding can push sqrt(a) a hair above 1, where asin gives NaN, so it is clamped to 1.
        double meters = 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
        // The test uses unrounded metres, so 999.6 m prints as "1000m" and 12345 m prints as
        // "12.3km". Locale.US keeps the decimal point a dot.
        if (meters < 1000) {
            return Math.round(meters) + "m";
        }
        return String.format(Locale.US, "%.1fkm", meters / 1000);
    }
}
