/*
 * A read-only reply holder shared by fleet lists and driver lists. Each entry fills the fleet
 * fields, the driver and vehicle fields, or both, plus a select flag that screens toggle. Entries
 * are Serializable so one can be passed between screens; the outer reply is not Serializable.
 */
package com.example.tianheng.tianheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * A list of fleets, or of the drivers (vehicles) in fleets or on the platform.
 */
public class FleetBean {
    private int code;
    private String msg;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * fleetname and fleetName are separate fields whose names differ only in case, each with
         * its own getter, so callers must read the one their reply fills.
         */
        private int fleetId;
        private String fleetname;
        private int fleetType;
        private String imageurl;
        private String driverName;
        private String fleetName;
        private String vehicleType;
        private String licenseCode;
        private String lengthType;
        private String vehicleCode;
        /**
         * An int id that DateBean.isDriver compares, as text, against a stored carcode.
         */
        private int vehicleID;
        private String userAccount;
        /**
         * A long, matching the type of the IDCARDSEQNO column in the local user table.
         */
        private long idcardseqno;
        private int goodComment;
        private String grabTime;
        /**
         * Coordinates are held as strings and must be parsed before any numeric use.
         */
        private String latitude;
        private String longitude;
        /**
         * Along with fleetname, one of the only two fields with a setter, so screens can mark
         * entries as selected in place.
         */
        private boolean select;

        public int getFleetId() {
            return fleetId;
        }

        public String getFleetname() {
            return fleetname;
        }

        public void setFleetname(String fleetname) {
            this.fleetname = fleetname;
        }

        public int getFleetType() {
            return fleetType;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getFleetName() {
            return fleetName;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public String getLicenseCode() {
            return licenseCode;
        }

        public String getLengthType() {
            return lengthType;
        }

        public String getVehicleCode() {
            return vehicleCode;
        }

        public int getVehicleID() {
            return vehicleID;
        }

        public String getUserAccount() {
            return userAccount;
        }

        public long getIdcardseqno() {
            return idcardseqno;
        }

        public int getGoodComment() {
            return goodComment;
        }

        public String getGrabTime() {
            return grabTime;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
