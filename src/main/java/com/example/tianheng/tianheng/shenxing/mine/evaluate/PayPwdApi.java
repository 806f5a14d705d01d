/*
 * Drives the payment-password requests against the user service: reading it, setting it, changing
 * it, and sending and checking an SMS code for a mobile number. setPayPwd, checkMobileCode,
 * updatePayPwd and getPayPwd all parse a PwdBean and share onPayPwdResult, so a caller running
 * more than one at once cannot tell the replies apart by callback; sendSmsCode alone returns a
 * LoginBean to onSmsCodeSent. Each request goes out independently, and any order among them is
 * left to the caller.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.PwdBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.login.LoginParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.PayPwdCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class PayPwdApi {
    private PayPwdCallbacks.PayPwdCallback listener;

    public PayPwdApi(PayPwdCallbacks.PayPwdCallback listener) {
        this.listener = listener;
    }

    //设置支付密码
    public void setPayPwd(String payPwd) {
        // The password reaches pwdParams as given, with no length or format check in this method.
        Map<String,String> params = RequestParams.getInstance().pwdParams(payPwd);
        HttpManager.post(api.IP_ADDRESS + "/user/payPwdSet", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                PwdBean msg = JsonUtil.fromJson(result, PwdBean.class);
                listener.onPayPwdResult(msg);
            }
        });
    }
    /**
     * 发送短信验证码
     */
    public void sendSmsCode(String mobile) {
        // The "6" is passed to sendSmsCodeParams unchanged. This is the only method here that reports
        // to onSmsCodeSent instead of onPayPwdResult.
        Map<String, String> params = LoginParams.getInstance().sendSmsCodeParams("6", mobile);
        // Built with LoginParams, unlike every other request in this class, which uses
        // RequestParams.
        HttpManager.post(api.IP_ADDRESS + "/user/sendShortmessageCode", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e " + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result " + result);
                // Parsed as the login reply type rather than PwdBean, to match the onSmsCodeSent
                // callback.
                LoginBean loginBean = JsonUtil.fromJson(result, LoginBean.class);
                listener.onSmsCodeSent(loginBean);
            }
        });
    }
    /**
     * 校验验证码及手机号
     */
    public void checkMobileCode(String code, String mobile) {
        // verifyCodeParams takes the mobile first, then the code.
        Map<String, String> params = RequestParams.getInstance().verifyCodeParams( mobile, code);
        HttpManager.post(api.IP_ADDRESS + "/user/checkMobileCode", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                PwdBean msg = JsonUtil.fromJson(result, PwdBean.class);
                listener.onPayPwdResult(msg);
            }
        });
    }
    //修改支付密码
    public void updatePayPwd(String oldPayPwd,String newPayPwd) {
        // changePwdParams takes the new password first and the old one second, the reverse of this
        // method's own parameter order.
        Map<String,String> params = RequestParams.getInstance().changePwdParams(newPayPwd,oldPayPwd);
        HttpManager.post(api.IP_ADDRESS + "/user/payPwdUpdate", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                PwdBean msg = JsonUtil.fromJson(result, PwdBean.class);
                listener.onPayPwdResult(msg);
            }
        });
    }
    //获取用户支付密码
    public void getPayPwd() {
        // Sent without any parameters.
        HttpManager.get(api.IP_ADDRESS + "/user/getPayPwd"
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                // Parses into the same PwdBean as the set, check and update calls, so the listener
                // sees all four through one callback.
                PwdBean msg = JsonUtil.fromJson(result, PwdBean.class);
                listener.onPayPwdResult(msg);
            }
        });
    }
}
