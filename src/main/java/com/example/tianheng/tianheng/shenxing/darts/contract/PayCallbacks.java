/*
 * Declares the payment view callbacks: one receives the prepay response, the other the final
 * payment result, both as payBean.
 */
package com.example.tianheng.tianheng.shenxing.darts.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.payBean;

public class PayCallbacks {

    public interface PayCallback extends BaseView<Object> {
        void onPrepaySuccess(payBean bean);

        void onPayResult(payBean bean);
    }
}
