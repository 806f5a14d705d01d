/*
 * Carries a flat login reply: code, message, token, account and profile fields and a pair of IM
 * credentials sit directly on the object with no data wrapper. Only getters exist, so every absent
 * field reads as null or 0.
 */
package com.example.tianheng.tianheng.model;

/**
 * The login reply (flat, like RegisterBean); also the phone-binding, SMS-code and password replies.
 */
public class LoginBean {
    /**
     * A String compared with equals; an absent code reads as null, so calling equals on it throws
     * a NullPointerException.
     */
    private String code;
    private String msg;
    private String token;
    private long idcardseqno;
    private String consignorname;
    private String nickname;
    private int state;
    private String imUserName;
    private String imUserPassword;
    private long openId;
    private String useraccount;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getOpenId() {
        return openId;
    }

    public String getUseraccount() {
        return useraccount;
    }

    public String getToken() {
        return token;
    }

    public long getIdcardseqno() {
        return idcardseqno;
    }

    public String getConsignorname() {
        return consignorname;
    }

    public String getNickname() {
        return nickname;
    }

    public int getState() {
        return state;
    }

    public String getImUserName() {
        return imUserName;
    }

    public String getImUserPassword() {
        return imUserPassword;
    }
}
