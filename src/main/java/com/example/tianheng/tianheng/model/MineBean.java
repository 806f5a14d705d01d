/*
 * Carries a profile reply: status code, message and a data object with nickname, account, image
 * URL, state, balance and integral.
 */
package com.example.tianheng.tianheng.model;

/**
 * The own profile reply.
 */
public class MineBean {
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
        private String nickname;
        private String useraccount;
        private String imageurl;
        /**
         * An int that is 0 when absent, so a sent 0 and a missing value look alike.
         */
        private int state;
        /**
         * A double, so sums and displays of it carry binary floating-point rounding, e.g. 0.1 +
         * 0.2 gives 0.30000000000000004.
         */
        private double balance;
        private int integral;

        public String getNickname() {
            return nickname;
        }

        public String getUseraccount() {
            return useraccount;
        }

        public String getImageurl() {
            return imageurl;
        }

        public int getState() {
            return state;
        }

        public double getBalance() {
            return balance;
        }

        public int getIntegral() {
            return integral;
        }
    }
}
