/*
 * Callbacks a login screen receives for password login, sending an SMS code, loading app
 * parameters and third-party login; all but the parameters arrive as a LoginBean.
 */
package com.example.tianheng.tianheng.shenxing.login.request.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.AppConstantBean;
import com.example.tianheng.tianheng.model.LoginBean;

public class LoginContract {

    public interface LoginView extends BaseView<Object> {
        void onLoginResult(LoginBean bean);

        void onSmsCodeSent(LoginBean bean);

        void onParametersLoaded(AppConstantBean bean);

        void onThirdPartyLoginResult(LoginBean bean);
    }
}
