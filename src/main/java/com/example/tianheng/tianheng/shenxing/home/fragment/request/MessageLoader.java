/*
 * Wraps the message-centre requests and reports them all to one MessageListener: a paged list by
 * type, the first message of each type, and a single message by id. It also has a shortcut that
 * opens the transport details screen. Both list requests end in onMessagesLoaded with a
 * MessageBean, so a listener that issues both must track which one it is waiting for. The
 * single-message request ends in onMessageRead, and every network error goes to the same
 * onFailure.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request;

import android.content.Context;

import com.example.tianheng.tianheng.model.MessageBean;
import com.example.tianheng.tianheng.model.MessageReadBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.TransDetailsActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.MessagePresenter.MessageListener;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class MessageLoader {


    private MessageListener listener;

    public MessageLoader(MessageListener listener) {
        this.listener = listener;
    }

    /**
     * 获取消息列表
     */
    public void loadMessages(String messageType, int page) {

        // page arrives as an int, but the map holds only strings, so the helper must turn it into
        // text.
        Map<String, String> params = RequestParams.getInstance().messageListParams(messageType, page);

        HttpManager.get(api.IP_ADDRESS + "/user/integral/userMessages", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.print("IOException e" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.print("result" + result);
                MessageBean bean = JsonUtil.fromJson(result, MessageBean.class);
                listener.onMessagesLoaded(bean);
            }
        });
    }

    /**
     * 每种类型的第一条消息
     */
    public void loadFirstTypeMessages() {

        // Uses the overload without a parameter map, so nothing but the URL identifies this
        // request.
        HttpManager.get(api.IP_ADDRESS + "/user/integral/userTypeFirstMessage", new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.print("IOException e" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.print("result" + result);
                MessageBean bean = JsonUtil.fromJson(result, MessageBean.class);
                listener.onMessagesLoaded(bean);
            }
        });
    }


    /**
     * 获取一条消息
     */
    public void loadMessageRead(String id) {

        // One id goes in each request, and the reply is parsed as MessageReadBean, a different
        // type from the two list calls.
        Map<String, String> params = RequestParams.getInstance().messageIdParams(id);

        HttpManager.get(api.IP_ADDRESS + "/user/integral/userMessage", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.print("IOException e" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.print("result" + result);
                MessageReadBean bean = JsonUtil.fromJson(result, MessageReadBean.class);

                listener.onMessageRead(bean);
            }
        });

    }

    /**
     * Makes no request and never touches the listener; it only delegates to
     * TransDetailsActivity.start with the given context and order number.
     */
    public void openTransDetails(Context context, String orderNumber) {

        TransDetailsActivity.start(context, orderNumber);
    }
}
