/*
 * Carries the evaluation reply: a status code and message, a summary object of three double
 * scores, a count, a rate kept as text and a list of evaluation entries. Each entry holds the
 * loading and unloading city and district, a name, goods, the evaluation text, a time and ids.
 * Only entries are Serializable, so a single entry can be handed on alone while the reply and its
 * summary cannot.
 */
package com.example.tianheng.tianheng.model;

import java.io.Serializable;
import java.util.List;

/**
 * The shipper's own evaluations with their summary.
 */
public class MineEvaluateBean {
    private int code;
    private String msg;
    private UserEvaluateBean userEvaluate;
    /**
     * An int count that is 0 both when absent and when there are no evaluations.
     */
    private int evaluateNum;
    /**
     * Kept as a String, so any arithmetic needs parsing, which fails on null or non-numeric text.
     */
    private String evaluateRate;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UserEvaluateBean getUserEvaluate() {
        return userEvaluate;
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public String getEvaluateRate() {
        return evaluateRate;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class UserEvaluateBean {
        private double goodsInfo;
        private double attitude;
        private double standard;

        public double getGoodsInfo() {
            return goodsInfo;
        }

        public double getAttitude() {
            return attitude;
        }

        public double getStandard() {
            return standard;
        }
    }

    /**
     * Serializable with no explicit serialVersionUID and only String fields, so the whole entry
     * serializes, but field changes alter the derived id.
     */
    public static class DataBean implements Serializable {
        private String imageurl;
        private String loadingAddressCity;
        private String loadingAddressDistrict;
        private String unloadingAddressCity;
        private String unloadingAddressDistrict;
        private String name;
        private String goodsname;
        private String evaluate;
        private String createTime;
        private String id;
        private String orderId;

        public String getId() {
            return id;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getImageurl() {
            return imageurl;
        }

        public String getLoadingAddressCity() {
            return loadingAddressCity;
        }

        public String getLoadingAddressDistrict() {
            return loadingAddressDistrict;
        }

        public String getUnloadingAddressCity() {
            return unloadingAddressCity;
        }

        public String getUnloadingAddressDistrict() {
            return unloadingAddressDistrict;
        }

        public String getName() {
            return name;
        }

        public String getGoodsname() {
            return goodsname;
        }

        public String getEvaluate() {
            return evaluate;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
