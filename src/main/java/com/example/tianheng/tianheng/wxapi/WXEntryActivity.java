/*
 * Runs a chain of two GET requests through one helper. A reply with access_token leads to the
 * user-info request; any other reply is treated as user info and passed to LoginApi. The login
 * result comes back through the LoginView callbacks, and both the result and the error path close
 * the screen. Only onThirdPartyLoginResult and onError act; the other view callbacks are empty.
 */
package com.example.tianheng.tianheng.wxapi;

import com.example.tianheng.tianheng.model.AppConstantBean;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.login.request.LoginApi;
import com.example.tianheng.tianheng.shenxing.login.request.callback.LoginContract;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Request;

/**
 * WeChat opens this screen with the code of a sign-in that LoginActivity asked for. The code is
 * exchanged for an access token and openid, the user info is read (both at api.WECHAT_ADDRESS), and
 * the third-party login is made with them; its reply goes to LoginActivity as event 1151, and the
 * screen closes.
 */
public class WXEntryActivity extends WXHandlerActivity implements LoginContract.LoginView {
    @Override
    public void onResp(BaseResp resp) {
        // Any response other than a successful auth reply, such as a cancel or a denial, closes
        // the screen at once.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast holds because the response type was checked to be COMMAND_SENDAUTH first.
            ask("/sns/oauth2/access_token", RequestParams.getInstance().wechatTokenParams(((SendAuth.Resp) resp).code, ""));
        } else {
            finish();
        }
    }

    /** The token reply leads on to the user info, the user info to the login. */
    private void ask(String path, Map<String, String> params) {
        HttpManager.get(api.WECHAT_ADDRESS + path, params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure ends in the same toast and finish as a bad reply.
                onError(e);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    // Any reply without access_token, including an error reply, is taken as user
                    // info. getString("openid") then throws if openid is missing, and the catch
                    // reports the error.
                    if (reply.has("access_token")) {
                        ask("/sns/userinfo", RequestParams.getInstance().wechatUserInfoParams(reply.getString("access_token"), reply.getString("openid")));
                    } else {
                        // optString gives an empty string for missing fields, so openid is the
                        // only field the login strictly needs.
                        new LoginApi(WXEntryActivity.this).thirdPartyLogin("wechat", reply.getString("openid"), reply.optString("nickname"),
                                reply.optString("headimgurl"), reply.optString("sex"), reply.optString("city"), reply.optString("province"), reply.optString("country"));
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }
        });
    }

    @Override
    public void onThirdPartyLoginResult(LoginBean bean) {
        // The result is handed on as an event rather than returned, so this screen can close right
        // after posting it.
        EventBus.post(new EventMessage(1151, bean));
        finish();
    }

    @Override
    public void onError(Throwable e) {
        new ToastHelper(this).show("微信登录失败");
        finish();
    }

    @Override
    public void onLoginResult(LoginBean bean) {
    }

    @Override
    public void onSmsCodeSent(LoginBean bean) {
    }

    @Override
    public void onParametersLoaded(AppConstantBean bean) {
    }
}
