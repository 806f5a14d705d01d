/*
 * Carries a waybill track reply, with a status code and message around a data object that holds
 * one latest point and a list of history points. The latest point has coordinates and an address,
 * while history points carry only a time and an address. Callers reach data, then last or his, and
 * any of them is null when absent.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The track of a waybill: the last point and the history.
 */
public class FollowTransBean {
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
        private LastBean last;
        private List<HisBean> his;

        public LastBean getLast() {
            return last;
        }

        public List<HisBean> getHis() {
            return his;
        }

        public static class LastBean {
            /**
             * Coordinates are Strings, so drawing them needs parsing, which fails on null or
             * non-numeric text.
             */
            private String latitude;
            private String longitude;
            private String address;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class HisBean {
            private String pointTime;
            private String address;

            public String getPointTime() {
                return pointTime;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
