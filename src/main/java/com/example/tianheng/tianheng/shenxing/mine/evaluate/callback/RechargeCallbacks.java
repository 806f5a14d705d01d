/*
 * Callback contract with two separate payment replies, recharge and deposit, both carried as
 * payBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.payBean;

public class RechargeCallbacks {

    public interface RechargeCallback extends BaseView<Object> {
        void onRechargeResult(payBean bean);

        void onDepositResult(payBean bean);
    }
}
