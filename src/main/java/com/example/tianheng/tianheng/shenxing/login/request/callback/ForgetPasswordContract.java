/*
 * Callbacks a forgotten-password screen receives: the reset result and the SMS send result, each
 * as a LoginBean.
 */
package com.example.tianheng.tianheng.shenxing.login.request.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.LoginBean;

public class ForgetPasswordContract {

    public interface ForgetPasswordView extends BaseView<Object> {
        void onPasswordReset(LoginBean bean);

        void onSmsCodeSent(LoginBean bean);
    }
}
