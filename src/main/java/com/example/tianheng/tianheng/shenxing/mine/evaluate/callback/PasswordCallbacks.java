/*
 * Callback contract through which a screen receives the password change reply as a RegisterBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.RegisterBean;

public class PasswordCallbacks {

    public interface PasswordView extends BaseView<Object> {
        void onPasswordResult(RegisterBean bean);
    }
}
