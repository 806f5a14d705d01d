/*
 * Requests friend-invitation data and reports each reply to one RecommendListener. getFriendLink
 * posts an id number to fetch the invite link, while getFriendIntegral and getFriendIntegralDetail
 * read invitation points with GET. All three parse the reply as RecommandBean and send network
 * failures to onError, so the listener tells results apart only by which callback fires.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.RecommandBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.RecommendCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class FriendApi {
    /**
     * Shared by all three requests; every reply is delivered through it, whichever call started
     * it.
     */
    private RecommendCallbacks.RecommendListener listener;

    public FriendApi(RecommendCallbacks.RecommendListener listener) {
        this.listener = listener;
    }

    //好友连接
    public void getFriendLink(String idcardSeqNo) {
        // The idcardSeqNo argument is the only value given to idcardQueryParams.
        Map<String, String> params = RequestParams.getInstance().idcardQueryParams(idcardSeqNo);
        // Posted as form parameters, whereas the two points requests below use GET.
        HttpManager.post(api.IP_ADDRESS + "/user/friend/getLink", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                // onError only receives the IOException from onFailure; anything thrown while
                // parsing leaves onSuccess instead.
                RecommandBean msg = JsonUtil.fromJson(result, RecommandBean.class);
                listener.onFriendLinkLoaded(msg);
            }
        });
    }
    //邀请好友成功后积分
    public void getFriendIntegral(int typeId) {
        // Uses the same endpoint, parameter builder and bean type as getFriendIntegralDetail. Only
        // the callback differs: onFriendIntegralLoaded here.
        Map<String, String> params = RequestParams.getInstance().typeIdParams(typeId);
        HttpManager.get(api.IP_ADDRESS + "/userIntegralRules/friendIntegral", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                RecommandBean msg = JsonUtil.fromJson(result, RecommandBean.class);
                listener.onFriendIntegralLoaded(msg);
            }
        });
    }
    /**
     * Sends detailId exactly as getFriendIntegral sends typeId and parses the same
     * RecommandBean, but hands it to onFriendIntegralDetailLoaded.
     */
    public void getFriendIntegralDetail(int detailId) {
        Map<String, String> params = RequestParams.getInstance().typeIdParams( detailId);
        HttpManager.get(api.IP_ADDRESS + "/userIntegralRules/friendIntegral", params
                , new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.debug("IOException e:" + e);
                        listener.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.debug("result" + result);
                        RecommandBean msg = JsonUtil.fromJson(result, RecommandBean.class);
                        // Requests from getFriendIntegral and this method can be in flight at
                        // once; the distinct callbacks are what keep their replies apart.
                        listener.onFriendIntegralDetailLoaded(msg);
                    }
                });
    }
}
