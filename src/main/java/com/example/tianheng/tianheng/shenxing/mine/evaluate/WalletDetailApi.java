/*
 * Reads the account's balance history for a WalletDetailCallback: getBalanceKeepDetail loads one
 * page of entries, getBalanceKeepDetailInfo one entry by numeric id, and getOrderInfo an order by
 * its trading number. Each is an independent GET that parses its own bean type, WalletDetailBean,
 * WalletBean or ReleaseBean, and reports to its own callback, while all failures share onError. No
 * paging state is kept here; the caller passes the page index on each call.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.WalletBean;
import com.example.tianheng.tianheng.model.WalletDetailBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.WalletDetailCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class WalletDetailApi {
    private WalletDetailCallbacks.WalletDetailCallback listener;

    public WalletDetailApi(WalletDetailCallbacks.WalletDetailCallback listener) {
        this.listener = listener;
    }

    //明细
    public void getBalanceKeepDetail(int state, int pageIndex, String sort) {
        // pageIndex goes under pageNum, state under timeStaus and sort under optType. Each page is a
        // separate GET whose WalletDetailBean goes to onWalletDetailLoaded.
        Map<String,String> params = RequestParams.getInstance().timeStatusListParams(pageIndex,state,sort);
        HttpManager.get(api.IP_ADDRESS + "/user/getUserBalanceKeepDetail", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                WalletDetailBean msg = JsonUtil.fromJson(result, WalletDetailBean.class);
                // Pages come back one per call; merging them into a longer list is left to the
                // listener.
                listener.onWalletDetailLoaded(msg);
            }
        });
    }
    //明细详情
    public void getBalanceKeepDetailInfo(int balanceKeepDetailId) {
        Map<String,String> params = RequestParams.getInstance().idParams(balanceKeepDetailId);
        HttpManager.get(api.IP_ADDRESS + "/user/getUserBalanceKeepDetailInfo", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                WalletBean msg = JsonUtil.fromJson(result, WalletBean.class);
                // Parsed as WalletBean, the same type WalletApi uses for the balance, but
                // delivered to onBalanceKeepInfoLoaded.
                listener.onBalanceKeepInfoLoaded(msg);
            }
        });
    }

    /**
     * Looks up by the trading number string, passed to tradeIdParams unchanged; the reply becomes
     * a ReleaseBean for onOrderInfoLoaded.
     */
    public void getOrderInfo(String trading_no) {
        Map<String,String> params = RequestParams.getInstance().tradeIdParams( trading_no);
        HttpManager.get(api.IP_ADDRESS + "/user/getOrderInfo", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                ReleaseBean msg = JsonUtil.fromJson(result, ReleaseBean.class);
                listener.onOrderInfoLoaded(msg);
            }
        });
    }
}
