/*
 * Carries a flat register reply of code, message, idcardseqno and token, all Strings, whereas
 * LoginBean keeps idcardseqno as a long.
 */
package com.example.tianheng.tianheng.model;

/**
 * The register reply.
 */
public class RegisterBean {
    private String code;
    private String msg;
    private String idcardseqno;
    private String token;

    public String getCode() {
        return code;
    }

    public String getmsg() {
        return msg;
    }

    public String getIdcardseqno() {
        return idcardseqno;
    }

    public String getToken() {
        return token;
    }
}
