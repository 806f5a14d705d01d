/*
 * Loads points data for one user and reports it to a PointListener. getIntegralRules fetches the
 * rule list, getUserIntegral posts an id and user type for the user's points, and getUserIntegrals
 * fetches the points earned under one rule id. Rules and per-rule points both parse as
 * PointRuleBean but arrive at different callbacks, while the user total parses as PointBean; every
 * network failure goes to onError.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate;

import com.example.tianheng.tianheng.model.PointBean;
import com.example.tianheng.tianheng.model.PointRuleBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.callback.PointCallbacks;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class IntegralApi{
    /**
     * Shared by all three requests, so one listener receives rules, totals and per-rule points
     * alike.
     */
    private PointCallbacks.PointListener listener;

    public IntegralApi(PointCallbacks.PointListener listener) {
        this.listener = listener;
    }

    //获取积分规则
    public void getIntegralRules() {
        // The rules request is sent by GET, unlike getUserIntegral, which is posted.
        Map<String,String> params = RequestParams.getInstance().appTypeDefaultParams();
        // No caller input is needed; appTypeDefaultParams supplies the whole query.
        HttpManager.get(api.IP_ADDRESS + "/user/integral/getUserIntegralRules", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                PointRuleBean msg = JsonUtil.fromJson(result, PointRuleBean.class);
                listener.onPointRuleLoaded(msg);
            }
        });
    }

    //获取积分数据
    public void getUserIntegral(String idcardSeqNo,String userType) {
        // idcardSeqNo and userType are forwarded to idcardUserTypeParams in this order.
        Map<String ,String> params = RequestParams.getInstance().idcardUserTypeParams(idcardSeqNo,userType);
        // Posted as form parameters; the reply becomes a PointBean rather than the PointRuleBean
        // the other two methods return.
        HttpManager.post(api.IP_ADDRESS + "/user/integral/getUserIntegral", params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                PointBean msg = JsonUtil.fromJson(result, PointBean.class);
                listener.onPointLoaded(msg);
            }
        });
    }
    //获取积分
    public void getUserIntegrals(String userIntegralRulesId) {
        // Sent by GET with ruleId in the query. The reply lists the points earned under that rule,
        // as PointRuleBean, and goes to onRulePointsLoaded.
        Map<String ,String> params = RequestParams.getInstance().ruleIdParams( userIntegralRulesId );
        HttpManager.get(api.IP_ADDRESS + "/user/integral/userIntegrals",params
                , new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.debug("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.debug("result" + result);
                // Same bean as getIntegralRules, so only the callback tells a rule list from a
                // per-rule points list.
                PointRuleBean msg = JsonUtil.fromJson(result, PointRuleBean.class);
                listener.onRulePointsLoaded(msg);
            }
        });
    }
}
