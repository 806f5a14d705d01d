/*
 * Carries an invite reply: status code, message and a data object with a link text, an integral
 * amount and a friend count; absent numbers read 0 and an absent link null.
 */
package com.example.tianheng.tianheng.model;

/**
 * The invite-friend reply.
 */
public class RecommandBean {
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
        private String link;
        private int integral;
        private int friendCount;

        public String getLink() {
            return link;
        }

        public int getIntegral() {
            return integral;
        }

        public int getFriendCount() {
            return friendCount;
        }
    }
}
