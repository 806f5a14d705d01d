package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.RechargeCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Recharge and WeChat deposit-result queries. Both parse a payBean on success but report to
 * different listener methods.
 */
public class RechargeApi {
    private RechargeCallbacks.RechargeCallback listener ;

    public RechargeApi(RechargeCallbacks.RechargeCallback listener){
        this.listener = listener;
    }
    //充值
    public void recharge(String paypwd,int price) {
        // The price goes under money, the pay password as typed under resource.
        Map<String,String> params = RequestParams.getInstance().moneyResourceParams(price + "",paypwd);
        HttpManager.post(api.IP_ADDRESS + "/user/userRecharge", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                payBean msg = JsonUtil.fromJson(result, payBean.class);
                listener.onRechargeResult(msg);
            }
        });
    }
    //微信充值结果
    public void queryWeixinDepositResult(String out_trade_no, String timestamp, String nonceStr, String sign) {
        // Fully qualified because this RequestParams lives in the darts package and its simple
        // name clashes with the one imported above. The trade number goes as orderPayId with the
        // stored phone and userType "2"; timestamp, nonce and sign have no key there.
        Map<String,String> params = com.example.tianheng.tianheng.shenxing.darts.params.RequestParams.getInstance().buildPrepayParams(PrefsUtil.getString(SxApp.getInstance().getAppContext(), "phone"),out_trade_no,null,"2");
        HttpManager.post(api.IP_ADDRESS + "/consignor/query/depositWeixinPaymentResult", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                payBean msg = JsonUtil.fromJson(result, payBean.class);
                listener.onDepositResult(msg);
            }
        });
    }
}
