/*
 * Callback contract that WithdrawActivity implements to receive the user's bound card as a
 * BankBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.BankBean;

public class UserBankCallbacks {

    public interface UserBankView extends BaseView<Object> {
        void onBankResult(BankBean bean);
    }
}
