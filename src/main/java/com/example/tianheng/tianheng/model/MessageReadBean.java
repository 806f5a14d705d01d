/*
 * Wraps one MessageBean.DataBean with a status code and message, so field changes there change
 * this reply too.
 */
package com.example.tianheng.tianheng.model;

/**
 * The reply of reading one message.
 */
public class MessageReadBean {
    private int code;
    private String msg;
    private MessageBean.DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public MessageBean.DataBean getData() {
        return data;
    }
}
