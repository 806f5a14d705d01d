/*
 * Changes a password by posting the phone number saved in preferences, with the old and new
 * passwords, to /user/modifyingPassword. Failures go to the view's onError. The reply is parsed
 * into RegisterBean for onPasswordResult, and the view decides success from it.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.PasswordCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 修改密码
 */
public class PasswordRequest {
    private PasswordCallbacks.PasswordView callback;

    public PasswordRequest(PasswordCallbacks.PasswordView callback){
        this.callback = callback;
    }

    /**
     * The stored phone is sent with the old and new passwords. The new and confirm values are not
     * compared here, and the confirm value is not sent.
     */
    public void modifyPassword(String oldPassword,String newPassword,String confirmPassword){
        // The phone is read on every call through the application context, not from the view, so
        // it is whatever was last saved under "phone".
        Map params = RequestParams.getInstance()
                .changePasswordParams(PrefsUtil.getString(SxApp.getInstance().getAppContext(), "phone"),oldPassword,newPassword);
        HttpManager.post(api.IP_ADDRESS + "/user/modifyingPassword",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        // If parsing throws, onPasswordResult is skipped and the exception leaves
                        // onSuccess.
                        RegisterBean response = JsonUtil.fromJson(result, RegisterBean.class);
                        callback.onPasswordResult(response);
                    }
                });
    }
}
