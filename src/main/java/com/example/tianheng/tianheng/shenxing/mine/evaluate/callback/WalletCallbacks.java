/*
 * Callback contract WalletActivity implements. The balance arrives as a WalletBean and the
 * recharge total and count as a TrendMapBean, each in its own independent call.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.TrendMapBean;
import com.example.tianheng.tianheng.model.WalletBean;

public class WalletCallbacks {

    public interface WalletCallback extends BaseView<Object> {
        void onUserBalanceLoaded(WalletBean walletBean);

        void onWalletCountLoaded(TrendMapBean trendMapBean);
    }
}
