/*
 * Asks the server for app version data with a GET to the APP_UPDATA path, sending the platform
 * parameters from RequestParams. Failures reach the view's onError. The reply is parsed into
 * AppVersionBean and passed to onVersionChecked.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.AppVersionBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.AboutUsContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * App更新
 */

public class AppUpdateRequest {
    private AboutUsContract.VersionView callback;

    public AppUpdateRequest(AboutUsContract.VersionView callback){
        this.callback = callback;
    }

    /**
     * Each call sends a fresh request; no result is kept here.
     */
    public void checkUpdate(){
        Map params = RequestParams.getInstance()
                .platformParams();
        HttpManager.get(api.IP_ADDRESS + api.function.APP_UPDATA,
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        // A reply that fails to parse throws out of onSuccess, so neither
                        // onVersionChecked nor onError is called.
                        AppVersionBean response = JsonUtil.fromJson(result, AppVersionBean.class);
                        callback.onVersionChecked(response);
                    }
                });
    }
}
