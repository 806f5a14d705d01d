/*
 * Carries a reply of status code, message and fleet list, each fleet with a name, an id and a
 * checked flag; with no setters, unfilled fields stay null, 0 or false.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The fleets to pick drivers from.
 */
public class FleetListBean {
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

    public static class DataBean {
        private String fleetname;
        /**
         * An int here, unlike the String fleetId in ReleaseBean.DataBean, so comparing the two
         * needs a conversion.
         */
        private int fleetId;
        private boolean checked;

        public String getFleetname() {
            return fleetname;
        }

        public int getFleetId() {
            return fleetId;
        }

        public boolean isChecked() {
            return checked;
        }
    }
}
