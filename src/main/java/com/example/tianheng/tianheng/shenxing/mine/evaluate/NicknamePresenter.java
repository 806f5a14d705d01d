/*
 * Sends a nickname change for one account to the server and reports the outcome through a
 * NicknameListener. RequestParams builds the parameters, HttpManager posts them, and the reply
 * comes back as a ReleaseBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.NicknameCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class NicknamePresenter {

    /**
     * Receives every outcome; both callbacks call it without a null check, so it must be set.
     */
    private NicknameCallbacks.NicknameListener view;

    public NicknamePresenter(NicknameCallbacks.NicknameListener view) {
        this.view = view;
    }

    public void changeNickname(String userAccount,String nickname){
        Map<String,String> params= RequestParams.getInstance().nicknameParams(userAccount,nickname);
        String url=api.IP_ADDRESS+"/user/modifyNickname";
        HttpManager.post(url, params, new HttpManager.Callback() {

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:"+e);
                // Network failures reach the view through onError rather than as a nickname
                // result.
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result"+result);
                // The reply is parsed and handed over unchanged; no status code is checked here,
                // so the view decides what counts as success.
                ReleaseBean response= JsonUtil.fromJson(result, ReleaseBean.class);
                view.onNicknameResult(response);
            }
        });
    }
}
