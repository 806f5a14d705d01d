/*
 * Two independent replies: the payment password result arrives as a PwdBean, while the SMS code
 * request replies separately with a LoginBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.PwdBean;

public class PayPwdCallbacks {

    public interface PayPwdCallback extends BaseView<Object> {
        void onPayPwdResult(PwdBean pwdBean);

        void onSmsCodeSent(LoginBean loginBean);
    }
}
