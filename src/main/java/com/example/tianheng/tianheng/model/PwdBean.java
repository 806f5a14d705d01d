/*
 * Carries a pay password reply: status code, message and a data object whose single flag reads
 * false both when absent and when no password is set.
 */
package com.example.tianheng.tianheng.model;

/**
 * The pay password reply.
 */
public class PwdBean {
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
        private boolean isSet;

        public boolean isSet() {
            return isSet;
        }
    }
}
