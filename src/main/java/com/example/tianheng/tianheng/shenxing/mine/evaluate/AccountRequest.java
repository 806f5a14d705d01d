/*
 * Sends account and security requests and reports each result to the view given in the
 * constructor. Each method builds a parameter map and sends it to a path under api.IP_ADDRESS. An
 * IOException goes to the view's onError. A reply is parsed with JsonUtil and passed to the result
 * method matching the request. The two mobile checks and the SMS send parse into RegisterBean. The
 * third-party binding parses into LoginBean and is sent with postJson rather than post.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.login.LoginParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.AccountContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 账号与安全
 */

public class AccountRequest {
    private AccountContract.AccountView callback;

    public AccountRequest(AccountContract.AccountView callback){
        this.callback = callback;
    }

    /**
     * Argument order flips here: this method takes validate first, but identifyingCodeParams
     * receives phone then validate.
     */
    public void checkPreviousMobile(String validate,String phone){
        Map params = RequestParams.getInstance()
                .identifyingCodeParams(phone,validate);
        HttpManager.post(api.IP_ADDRESS + "/user/checkPreviousMobile",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        // Parse errors are not caught; onSuccess declares throws Exception, so a
                        // bad reply leaves this method and the result callback is not called.
                        LogUtil.d("result" + result);
                        RegisterBean response = JsonUtil.fromJson(result, RegisterBean.class);
                        callback.onPreviousMobileResult(response);
                    }
                });
    }

    /**
     * changeMobileParams receives phone, newMobile, validate in that order, while validate comes
     * first in this method.
     */
    public void checkNewMobile(String validate,String phone,String newMobile){
        Map params = RequestParams.getInstance()
                .changeMobileParams(phone,newMobile,validate);
        HttpManager.post(api.IP_ADDRESS + "/user/checkNewMobile",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e:" + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        RegisterBean response = JsonUtil.fromJson(result, RegisterBean.class);
                        callback.onNewMobileResult(response);
                    }
                });
    }

    /**
     * sendSmsCodeParams takes useType before mobile, the reverse of this method's parameters.
     */
    public void sendSmsCode(String mobile,String useType){
        Map params = LoginParams.getInstance()
                .sendSmsCodeParams(useType,mobile);
        HttpManager.post(api.IP_ADDRESS + "/user/sendShortmessageCode",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e " + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        RegisterBean response = JsonUtil.fromJson(result, RegisterBean.class);
                        callback.onSmsCodeResult(response);
                    }
                });
    }

    /**
     * openId is passed as a long into thirdPartyBindParams together with mobile, code and
     * password.
     */
    public void bindAfterThirdPartyLogin(long openId,String mobile,String validate,String password){
        Map params = LoginParams.getInstance()
                .thirdPartyBindParams(openId,mobile,validate,password);
        HttpManager.getInstance();
        HttpManager.postJson(api.IP_ADDRESS + "/user/boundUserInfoAfter3PartyLogin",
                params, new HttpManager.Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        LogUtil.d("IOException e " + e);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(String result) throws Exception {
                        LogUtil.d("result" + result);
                        LoginBean response = JsonUtil.fromJson(result, LoginBean.class);
                        // A LoginBean rather than RegisterBean comes back, so the view gets login
                        // data once binding succeeds.
                        callback.onBoundResult(response);
                    }
                });
    }


}
