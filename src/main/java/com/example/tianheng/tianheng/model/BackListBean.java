/*
 * A read-only holder for a bank list reply, where each entry gives a bank's name as cname and an
 * icon URL.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The bank list reply; the bind-card reply is parsed with it too (only code is read).
 */
public class BackListBean {
    /**
     * Because the bind-card reply is parsed into this class too, code is the one field both
     * replies use.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cname;
        private String iconUrl;

        public String getCname() {
            return cname;
        }

        public String getIconUrl() {
            return iconUrl;
        }
    }
}
