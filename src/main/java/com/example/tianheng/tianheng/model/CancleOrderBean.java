/*
 * Holds the cancel-order reply, whose code is kept as a String, not an int.
 */
package com.example.tianheng.tianheng.model;

/**
 * The cancel-order reply.
 */
public class CancleOrderBean {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
