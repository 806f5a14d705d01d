/*
 * Fetches the user profile. loadUserInfo sends one identifier to the user-info endpoint and passes
 * the parsed MineBean, or the IOException, to the listener set at construction.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request;

import com.example.tianheng.tianheng.model.MineBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.UserInfoPresenter.UserInfoListener;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class UserInfoLoader {

    /**
     * Must be non-null, because neither callback checks it before calling.
     */
    private UserInfoListener listener;

    public UserInfoLoader(UserInfoListener listener) {
        this.listener = listener;
    }

    /**
     * 个人信息
     * @param idcardseqno 用户编号
     */
    public void loadUserInfo(String idcardseqno) {

        // The profile is looked up by idcardseqno alone, sent as a POST rather than a query.
        Map<String, String> params = RequestParams.getInstance().idcardOnlyParams(idcardseqno);

        HttpManager.post(api.IP_ADDRESS + "/user/getUserInfo", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                // The Request argument is dropped; only the exception reaches the listener.
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                // The whole response body is parsed here, and any field or status checks are left
                // to the listener that receives the bean.
                MineBean bean = JsonUtil.fromJson(result, MineBean.class);
                listener.onUserInfoLoaded(bean);
            }
        });


    }



}
