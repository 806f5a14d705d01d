/*
 * Holds the callbacks a message screen implements: one for the loaded message list and one for the
 * result of marking a message read.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.MessageBean;
import com.example.tianheng.tianheng.model.MessageReadBean;

public class MessagePresenter {

    public interface MessageListener extends BaseView<Object> {
        void onMessagesLoaded(MessageBean messageBean);

        void onMessageRead(MessageReadBean messageReadBean);
    }
}
