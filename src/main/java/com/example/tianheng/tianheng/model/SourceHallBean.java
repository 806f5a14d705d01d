/*
 * Carries a driver search reply: a status code and a list of drivers, each with an image, name,
 * rating, length type, licence code, coordinates and account. There is no msg field, and the list
 * sits under driverData rather than data.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The drivers found in the source hall.
 */
public class SourceHallBean {
    private int code;
    private List<DriverDataBean> driverData;

    public int getCode() {
        return code;
    }

    public List<DriverDataBean> getDriverData() {
        return driverData;
    }

    public static class DriverDataBean {
        private String imageurl;
        private String driverName;
        private double goodComment;
        private String lengthType;
        private String licenseCode;
        /**
         * Coordinates are Strings, so placing a driver on a map needs parsing, which fails on null
         * or non-numeric text.
         */
        private String latitude;
        private String longitude;
        private String userAccount;

        public String getImageurl() {
            return imageurl;
        }

        public String getDriverName() {
            return driverName;
        }

        public double getGoodComment() {
            return goodComment;
        }

        public String getLengthType() {
            return lengthType;
        }

        public String getLicenseCode() {
            return licenseCode;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getUserAccount() {
            return userAccount;
        }
    }
}
