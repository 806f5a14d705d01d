/*
 * A read-only holder for the banner list reply; each entry carries a title, the image URL to show
 * and the link URL it leads to.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The home banner reply.
 */
public class BannerBean {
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

    /**
     * One banner slide.
     */
    public static class DataBean {
        private String title;
        private String imageUrl;
        private String linkUrl;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
