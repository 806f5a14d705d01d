/*
 * Carries a home reply of status code, message and a data object with one unread count, which is 0
 * both when absent and when nothing is unread.
 */
package com.example.tianheng.tianheng.model;

/**
 * The home page reply: the counts shown on the home tab.
 */
public class HomeBean {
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
        private int unreadCount;

        public int getUnreadCount() {
            return unreadCount;
        }
    }
}
