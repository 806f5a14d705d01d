/*
 * A read-only holder for a user's evaluation reply: the list of evaluations plus summary fields on
 * the outer object. These are the count, a rate kept as text, and a summary object whose type is
 * shared with MineEvaluateBean.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The evaluations a user has received, with their summary.
 */
public class EvaluateBean {
    private int code;
    private String msg;
    private List<DataBean> data;
    /**
     * Reuses MineEvaluateBean's nested type, so both replies hold the summary in the same shape.
     */
    private MineEvaluateBean.UserEvaluateBean userEvaluate;
    private int evaluateNum;
    private String evaluateRate;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public MineEvaluateBean.UserEvaluateBean getUserEvaluate() {
        return userEvaluate;
    }

    public int getEvaluateNum() {
        return evaluateNum;
    }

    public String getEvaluateRate() {
        return evaluateRate;
    }

    /**
     * One evaluation: the evaluator's name and image, the time and text, and the city and district
     * of both the loading and the unloading address.
     */
    public static class DataBean {
        private String name;
        private String createTime;
        private String evaluate;
        private String imageurl;
        private String loadingAddressCity;
        private String loadingAddressDistrict;
        private String unloadingAddressCity;
        private String unloadingAddressDistrict;

        public String getName() {
            return name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getEvaluate() {
            return evaluate;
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
    }
}
