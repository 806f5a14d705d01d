/*
 * Callback contract for registration: the registration reply and the verification code reply both
 * arrive as RegisterBean through separate methods.
 */
package com.example.tianheng.tianheng.shenxing.register.account.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.RegisterBean;

public class RegisterContract {

    public interface RegisterView extends BaseView<Object> {
        void onRegisterResult(RegisterBean bean);

        void onSendCodeResult(RegisterBean bean);
    }
}
