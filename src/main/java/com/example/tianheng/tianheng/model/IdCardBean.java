/*
 * Carries a recognition or upload reply: a String status code, a message, a data object of
 * recognized card and company fields, and a list of URI strings. Which parts are filled depends on
 * the reply, so the unused ones stay null.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The reply of an identity card or licence recognition, or of a picture upload.
 */
public class IdCardBean {
    /**
     * A String, unlike the int codes of most other replies here, so it must be compared with
     * equals rather than ==.
     */
    private String code;
    private String msg;
    private DataBean data;
    /**
     * Sits beside data rather than inside it, so upload results are read here even when data is
     * null.
     */
    private List<String> uris;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public List<String> getUris() {
        return uris;
    }

    public static class DataBean {
        private String path;
        private String name;
        private String id;
        private String sex;
        private String nation;
        private String birthday;
        private String address;
        private String companyname;
        private String comanyaadress;

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getSex() {
            return sex;
        }

        public String getNation() {
            return nation;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAddress() {
            return address;
        }

        public String getCompanyname() {
            return companyname;
        }

        public String getComanyaadress() {
            return comanyaadress;
        }
    }
}
