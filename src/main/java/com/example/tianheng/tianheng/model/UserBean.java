/*
 * Carries a driver profile reply: a status code, a message and a data object with name, account,
 * image URL, licence code, vehicle type, length type, vehicle ID, rating, order count and address.
 * Text fields are null and numbers 0 when absent.
 */
package com.example.tianheng.tianheng.model;

/**
 * A driver's profile reply.
 */
public class UserBean {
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
        private String driverName;
        private String userAccount;
        private String imageurl;
        private String licenseCode;
        private String vehicleType;
        private String lengthType;
        private String vehicleID;
        /**
         * A double, so displaying it may show rounding digits, e.g. 0.1 * 3 gives
         * 0.30000000000000004.
         */
        private double goodComment;
        /**
         * An int count that reads 0 both when absent and when there are no orders.
         */
        private int orderCount;
        private String address;

        public String getDriverName() {
            return driverName;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLicenseCode() {
            return licenseCode;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public String getLengthType() {
            return lengthType;
        }

        public String getVehicleID() {
            return vehicleID;
        }

        public double getGoodComment() {
            return goodComment;
        }

        public int getOrderCount() {
            return orderCount;
        }

        public String getAddress() {
            return address;
        }
    }
}
