/*
 * Carries a wallet count reply: status code, message and a data object with a double total and an
 * int count, both 0 when absent.
 */
package com.example.tianheng.tianheng.model;

/**
 * The wallet count reply.
 */
public class TrendMapBean {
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
        private double total;
        private int count;

        public double getTotal() {
            return total;
        }

        public int getCount() {
            return count;
        }
    }
}
