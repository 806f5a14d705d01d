/*
 * Holds a parsed reply with a numeric code, a message and one data object. The data object carries
 * the values for starting a payment: app and partner ids, a prepay id, a nonce, a timestamp, a
 * signature and an order pay id. Only getters exist.
 */
package com.example.tianheng.tianheng.model;

/**
 * The WeChat pay order reply; the add-fleet reply is parsed with it too.
 */
public class payBean {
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

    /**
     * Every field is a String, the timestamp included, so it keeps the exact text of the reply; an
     * unset field reads null.
     */
    public static class DataBean {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timestamp;
        private String sign;
        private String orderPayId;

        public String getAppId() {
            return appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getOrderPayId() {
            return orderPayId;
        }
    }
}
