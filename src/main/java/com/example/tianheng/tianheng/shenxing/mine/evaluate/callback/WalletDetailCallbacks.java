/*
 * Callback contract WalletDetailActivity implements. The record list comes as a WalletDetailBean
 * and one record's detail as a WalletBean. An order reply comes as a ReleaseBean, which the
 * activity only uses to end loading.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.WalletBean;
import com.example.tianheng.tianheng.model.WalletDetailBean;

public class WalletDetailCallbacks {

    public interface WalletDetailCallback extends BaseView<Object> {
        void onWalletDetailLoaded(WalletDetailBean walletDetailBean);

        void onBalanceKeepInfoLoaded(WalletBean walletBean);

        void onOrderInfoLoaded(ReleaseBean releaseBean);
    }
}
