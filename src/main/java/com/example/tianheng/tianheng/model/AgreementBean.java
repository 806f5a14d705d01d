/*
 * A read-only holder for the agreement reply; callers reach the text through
 * getData().getContent().
 */
package com.example.tianheng.tianheng.model;

/**
 * The agreement text reply: {code, data:{content}}.
 */
public class AgreementBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The nested object of the reply that carries the text.
     */
    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
