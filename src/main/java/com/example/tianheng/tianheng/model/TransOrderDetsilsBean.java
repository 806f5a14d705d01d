/*
 * Carries a waybill steps reply: a status code, a message, a receipt flag and a list of steps,
 * each with a picture URL, an exception picture, type and mark, an address and a time. The receipt
 * flag sits beside the list, so it is readable even when data is null.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The execution steps of a waybill; the receipt reply is parsed with it too.
 */
public class TransOrderDetsilsBean {
    private int code;
    private String msg;
    private int isConfirmReceipt;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getIsConfirmReceipt() {
        return isConfirmReceipt;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String picUrl;
        private String exceptionPic;
        private String exceptionType;
        private String exceptionMark;
        private String nodeAddress;
        /**
         * A long, since an int overflows past 2,147,483,647; e.g. a value of 1,500,000,000,000
         * fits in a long but not in an int.
         */
        private long createTimeMilli;

        public String getPicUrl() {
            return picUrl;
        }

        public String getExceptionPic() {
            return exceptionPic;
        }

        public String getExceptionType() {
            return exceptionType;
        }

        public String getExceptionMark() {
            return exceptionMark;
        }

        public String getNodeAddress() {
            return nodeAddress;
        }

        public long getCreateTimeMilli() {
            return createTimeMilli;
        }
    }
}
