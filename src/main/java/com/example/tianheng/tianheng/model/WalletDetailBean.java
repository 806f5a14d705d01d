/*
 * Holds a parsed list reply: a numeric code, a message and a list of entries, each with an integer
 * id, a title, an amount and a creation time string. getData returns the stored list itself, or
 * null if it was never set.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The wallet detail list reply.
 */
public class WalletDetailBean {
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
        private int id;
        private String title;
        private double money;
        private String createTime;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public double getMoney() {
            return money;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
