/*
 * Sends the login screen's account requests to paths under api.IP_ADDRESS through HttpManager, and
 * each request gets its own anonymous callback. Each method builds a parameter map from a params
 * singleton and posts it. On success the callback turns the reply body into a bean with JsonUtil
 * and hands it to the one LoginView given at construction. On failure the IOException goes to that
 * view's onError. The methods share no state except that listener, so any of them can be called in
 * any order, and replies reach the view in whatever order they come back.
 */
package com.example.tianheng.tianheng.shenxing.login.request;

import com.example.tianheng.tianheng.model.AppConstantBean;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.login.LoginParams;
import com.example.tianheng.tianheng.shenxing.login.request.callback.LoginContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class LoginApi {
    /**
     * Set once in the constructor and shared by all five request callbacks, so every result and
     * error of this object reaches the same view.
     */
    private LoginContract.LoginView listener;

    public LoginApi(LoginContract.LoginView listener) {
        this.listener = listener;
    }

    /***
     * 常规登录
     */
    public void login(String mobile, String password, String channelId) {
        // The fixed "2" is passed through to loginParams along with the user's input; PasswordApi
        // passes the same literal to resetPasswordParams.
        Map<String, String> parameters = LoginParams.getInstance().loginParams(mobile, password, channelId,"2");
        HttpManager.post(api.IP_ADDRESS + "/user/login", parameters, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                // onSuccess is declared to throw Exception, so if parsing fails the exception
                // leaves the callback and onLoginResult is not called for that reply.
                LoginBean bean = JsonUtil.fromJson(result, LoginBean.class);
                listener.onLoginResult(bean);
            }
        });
    }

    /***
     * 快速登录
     */
    public void speedLogin(String mobile, String channelId, String token, String deviceId) {
        // Quick login sends the caller's token and deviceId in place of a password, then posts to
        // its own endpoint.
        Map<String, String> parameters = LoginParams.getInstance().speedLoginParams(mobile, channelId, token,deviceId);
        HttpManager.post(api.IP_ADDRESS + "/user/speedlogin", parameters, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                // The raw reply is logged before parsing, so it can still be seen when fromJson
                // fails.
                LogUtil.debug("result:" + result);
                LoginBean bean = JsonUtil.fromJson(result, LoginBean.class);
                listener.onLoginResult(bean);
            }
        });
    }

    public void sendSmsCode(String mobile) {
        // Passes "3" as the first argument, while PasswordApi.sendSmsCode passes "2" to the same
        // builder and the same endpoint; that literal is the only difference between the two SMS
        // requests.
        Map<String, String> parameters = LoginParams.getInstance().sendSmsCodeParams("3",mobile);
        HttpManager.post(api.IP_ADDRESS + "/user/sendShortmessageCode", parameters, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                // The SMS reply is also parsed as LoginBean, but it goes to onSmsCodeSent instead
                // of onLoginResult, so the view can tell the two apart.
                LoginBean bean = JsonUtil.fromJson(result, LoginBean.class);
                listener.onSmsCodeSent(bean);
            }
        });
    }

    /***
     * 获取参数
     */
    public void getAppParameters(String appType) {
        // appType is forwarded unchanged, and the reply is parsed into AppConstantBean rather than
        // LoginBean.
        Map<String, String> parameters = LoginParams.getInstance().appParametersParams(appType);
        HttpManager.post(api.IP_ADDRESS + "/parameters", parameters, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result :" + result);
                AppConstantBean bean = JsonUtil.fromJson(result, AppConstantBean.class);
                listener.onParametersLoaded(bean);
            }
        });
    }

    /***
     * 三方登录
     */
    public void thirdPartyLogin(String loginType, String openId, String nickname, String photoUrl, String sex, String city, String province, String country) {
        // Builds the map with RequestParams instead of LoginParams, passing "2" and loginType
        // first and null in the third and eighth argument positions.
        Map<String, String> parameters = RequestParams.getInstance().loginParams("2", loginType, null, openId, nickname, photoUrl, sex, null);
        // Unlike the other four requests, this one goes through HttpManager.postJson rather than
        // post.
        HttpManager.postJson(api.IP_ADDRESS + "/login/thirdPartyLogin", parameters, new HttpManager.Callback() {
            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result :" + result);
                // Parsed as LoginBean like the other logins; an unbound account carries its openId.
                LoginBean bean = JsonUtil.fromJson(result, LoginBean.class);
                listener.onThirdPartyLoginResult(bean);
            }

            @Override
            public void onFailure(Request call, IOException e) {
                // The exception is logged before it is forwarded, the same pattern PasswordApi
                // uses.
                LogUtil.debug("IOException e :" + e);
                listener.onError(e);
            }
        });
    }
}
