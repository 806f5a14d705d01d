/*
 * A read-only holder for the bound-card reply: a code, a message and a list of cards, each giving
 * a bank name and the card's tail.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The reply listing the bound bank cards.
 */
public class BackCardBean {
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
        private String bankName;
        private String cardTail;

        public String getBankName() {
            return bankName;
        }

        public String getCardTail() {
            return cardTail;
        }
    }
}
