/*
 * Carries a search reply as a list of places holding only numeric coordinates; absent coordinates
 * read as 0.0, indistinguishable from a real point at 0,0.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The POI search reply: the places found, each with its coordinates.
 */
public class PoiBean {
    private List<PoisBean> pois;

    public List<PoisBean> getPois() {
        return pois;
    }

    public static class PoisBean {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
