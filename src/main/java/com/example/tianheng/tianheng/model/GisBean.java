/*
 * Carries a driver location reply, with a status code and message around a data object holding a
 * list of located points. Each point has an address, a time and numeric coordinates. Unlike the
 * outer classes, points have setters and are Serializable, so they can be built, edited and passed
 * on apart from the reply.
 */
package com.example.tianheng.tianheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * A driver's recent locations.
 */
public class GisBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HisBean> his;

        public List<HisBean> getHis() {
            return his;
        }

        /**
         * Serializable with no explicit serialVersionUID, so the runtime derives one from the
         * class shape, and changing fields makes older serialized copies unreadable.
         */
        public static class HisBean implements Serializable {
            private String address;
            private String pointTime;
            /**
             * Doubles read 0.0 when absent, which is also a real coordinate, so a missing value
             * can't be told from a point at 0,0.
             */
            private double latitude;
            private double longitude;

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPointTime() {
                return pointTime;
            }

            public void setPointTime(String pointTime) {
                this.pointTime = pointTime;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }
        }
    }
}
