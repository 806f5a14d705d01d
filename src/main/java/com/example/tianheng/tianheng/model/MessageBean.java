/*
 * Carries a message list reply: a status code, a message and a list of entries, each with ids, a
 * type, title, content, an order id, read state, time and unread count. The same entry class also
 * backs MessageReadBean, so its fields serve both replies.
 */
package com.example.tianheng.tianheng.model;

import java.util.List;

/**
 * The message list reply; also the first message of each type.
 */
public class MessageBean {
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
        private String messageId;
        private String messageType;
        private String typeName;
        private String title;
        private String content;
        private String orderId;
        /**
         * An int rather than a boolean, and 0 when absent, so an absent flag looks the same as a
         * sent 0.
         */
        private int isRead;
        private String createTime;
        private int unreadCount;

        public String getMessageId() {
            return messageId;
        }

        public String getMessageType() {
            return messageType;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getOrderId() {
            return orderId;
        }

        public int getIsRead() {
            return isRead;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getUnreadCount() {
            return unreadCount;
        }
    }
}
