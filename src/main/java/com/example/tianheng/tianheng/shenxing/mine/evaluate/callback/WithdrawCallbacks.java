/*
 * Callback contract WithdrawActivity implements to receive the withdrawal reply as a WalletBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.WalletBean;

public class WithdrawCallbacks {

    public interface WithdrawCallback extends BaseView<Object> {
        void onWithdrawResult(WalletBean walletBean);
    }
}
