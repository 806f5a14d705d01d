/*
 * A read-only holder for one card reply: a code, a message, and a data object holding the bank id,
 * the bank's name as cname, and the card tail.
 */
package com.example.tianheng.tianheng.model;

/**
 * The reply of the user's bank card.
 */
public class BankBean {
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
        /**
         * The bank's numeric id, kept next to its display name.
         */
        private int bankId;
        private String cname;
        private String cardTail;

        public int getBankId() {
            return bankId;
        }

        public String getCname() {
            return cname;
        }

        public String getCardTail() {
            return cardTail;
        }
    }
}
