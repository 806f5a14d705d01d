/*
 * Every request here posts a LoginParams form map to a path under api.IP_ADDRESS. It logs the raw
 * reply or exception through LogUtil before forwarding it, and parses each reply as LoginBean
 * whatever the endpoint. Nothing besides the listener is kept between calls, so the code needs no
 * order between the two requests.
 */
package com.example.tianheng.tianheng.shenxing.login.request;

import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.login.LoginParams;
import com.example.tianheng.tianheng.shenxing.login.request.callback.ForgetPasswordContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Sends the password-reset and SMS-code requests and hands each parsed reply to the view given at
 * construction, and each IOException to its onError.
 */
public class PasswordApi {
    /**
     * Shared by both callbacks; assigned only in the constructor.
     */
    private ForgetPasswordContract.ForgetPasswordView listener;

    public PasswordApi(ForgetPasswordContract.ForgetPasswordView listener) {
        this.listener = listener;
    }

    public void resetPassword(String mobile,String smsCode,String password) {
        // The smsCode comes from the caller, and the trailing "2" is the same fixed literal that
        // LoginApi.login passes to its builder.
        Map<String, String> parameters = LoginParams.getInstance().resetPasswordParams(mobile,smsCode,password,"2");
        HttpManager.post(api.IP_ADDRESS + "/user/forgetpassword", parameters, new HttpManager.Callback() {
            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result " + result);
                // If fromJson throws, the exception leaves onSuccess and onPasswordReset is not
                // called for that reply.
                LoginBean bean = JsonUtil.fromJson(result, LoginBean.class);
                listener.onPasswordReset(bean);
            }

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.debug("IOException e " + e);
                listener.onError(e);
            }
        });
    }

    public void sendSmsCode(String mobile) {
        // Same builder and endpoint as LoginApi.sendSmsCode, but with "2" in place of "3".
        Map<String, String> parameters = LoginParams.getInstance().sendSmsCodeParams("2",mobile);
        HttpManager.post(api.IP_ADDRESS + "/user/sendShortmessageCode", parameters, new HttpManager.Callback() {
            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result " + result);
                LoginBean bean = JsonUtil.fromJson(result, LoginBean.class);
                listener.onSmsCodeSent(bean);
            }

            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.debug("IOException e " + e);
                listener.onError(e);
            }
        });
    }
}
