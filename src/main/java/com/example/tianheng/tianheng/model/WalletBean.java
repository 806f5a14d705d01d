/*
 * Holds a parsed server reply: a numeric code, a message and one data object with a balance, a
 * title, an amount and a creation time string. There are no setters or constructors, so the fields
 * can only be filled reflectively, such as by a JSON parser.
 */
package com.example.tianheng.tianheng.model;

/**
 * The wallet balance reply (also balance detail and withdraw).
 */
public class WalletBean {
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

    /**
     * Which fields are set depends on the reply being parsed; an unset double reads as 0 and an
     * unset string as null.
     */
    public static class DataBean {
        private double balance;
        private String title;
        private double money;
        private String createTime;

        public double getBalance() {
            return balance;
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
