/*
 * Sends the account requests (register, profile with optional avatar, SMS code) to endpoints under
 * api.IP_ADDRESS and hands each reply to the view. Each public method builds its form map through
 * the LoginParams singleton, then makes one HttpManager request. A callback logs the raw text and
 * either forwards the IOException to onError or parses the body into a RegisterBean. submitProfile
 * is the only method with two paths: a plain post when there is no avatar, or compress-then-upload
 * when there is one.
 */
package com.example.tianheng.tianheng.shenxing.register.account;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.login.LoginParams;
import com.example.tianheng.tianheng.shenxing.register.account.contract.RegisterContract;
import com.example.tianheng.tianheng.util.ImageCompressor;
import com.example.tianheng.tianheng.util.CompressCallback;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.util.UriPathUtils;

import okhttp3.Request;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * Runs the account requests and hands each parsed reply to the view. A transport failure goes to
 * onError; a parsed reply goes to onRegisterResult, or to onSendCodeResult for the SMS code.
 */
public class RegisterPresenter {
    /**
     * Receives every outcome of every request in this class; callbacks reach it through this
     * field.
     */
    private RegisterContract.RegisterView view;
    private Context context;

    public RegisterPresenter(RegisterContract.RegisterView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void register(String phone, String code, String pwd) {
        // The fixed "2" is passed through to buildRegisterParams unchanged alongside the user's
        // phone, code and password.
        Map params = LoginParams.getInstance().buildRegisterParams(phone, code, pwd, "2");
        HttpManager.post(api.IP_ADDRESS + "/user/register", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e " + e);
                // Only the exception reaches the view; the failed Request is logged by neither
                // callback nor passed on.
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result " + result);
                // onSuccess declares throws Exception, so a parse failure in fromJson leaves this
                // method without reaching the view, and HttpManager decides what happens next.
                RegisterBean registerBean = JsonUtil.fromJson(result, RegisterBean.class);
                view.onRegisterResult(registerBean);
            }
        });
    }

    public void submitProfile(Activity activity, String nickname, Uri avatar, String userId) {
        // Declared final so the anonymous compress callback below can capture it and pass it to
        // uploadImage.
        final Map params = LoginParams.getInstance().buildSubmitParams(userId, nickname);
        // With no avatar only the nickname and user id are posted; with an avatar the same params
        // travel as extra parts of a multipart upload to the same endpoint.
        if (avatar == null) {
            HttpManager.post(api.IP_ADDRESS + "/consignor/addNicknameAndImage", params, new HttpManager.Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    LogUtil.debug("IOException e " + e);
                    view.onError(e);
                }

                @Override
                public void onSuccess(String result) throws Exception {
                    LogUtil.debug("result " + result);
                    RegisterBean registerBean = JsonUtil.fromJson(result, RegisterBean.class);
                    view.onRegisterResult(registerBean);
                }
            });
        } else {
            // The content Uri is first resolved to a file path, because the compressor takes a
            // path rather than a Uri.
            ImageCompressor.compress(activity, UriPathUtils.getPath(avatar, activity), new CompressCallback() {
                @Override
                public File onCompressed(File file) {
                    // The upload starts inside the callback, so only the compressed file is ever
                    // sent; the file is returned unchanged to the compressor.
                    uploadImage(file, params);
                    return file;
                }

                @Override
                public void onCompressError() {

                }
            });
        }
    }

    private void uploadImage(File file, Map<String, String> params) {
        // The upload name is the current millisecond clock plus ".jpg", e.g. a clock value of 1234
        // gives "1234.jpg".
        String imageName = System.currentTimeMillis() + ".jpg";
        // The file goes under the form field "image" with the nickname params as the other parts;
        // the reply is handled exactly like the no-avatar post.
        HttpManager.upload(api.IP_ADDRESS + "/consignor/addNicknameAndImage", "image", file, imageName, params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e " + e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result " + result);
                RegisterBean registerBean = JsonUtil.fromJson(result, RegisterBean.class);
                view.onRegisterResult(registerBean);
            }
        });
    }

    public void sendSmsCode(String phone) {
        // This fixed type value is the first argument to sendSmsCodeParams, ahead of the phone
        // number.
        String smsType = "1";
        Map params = LoginParams.getInstance().sendSmsCodeParams(smsType, phone);
        HttpManager.post(api.IP_ADDRESS + "/user/sendShortmessageCode", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e " + e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                RegisterBean registerBean = JsonUtil.fromJson(result, RegisterBean.class);
                // The SMS reply goes to onSendCodeResult rather than onRegisterResult, so the view
                // can tell it apart from register and profile replies.
                view.onSendCodeResult(registerBean);
            }
        });
    }
}
