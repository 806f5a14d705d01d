package com.example.tianheng.tianheng.shenxing.home.fragment.request;

import com.example.tianheng.tianheng.model.PointRuleBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.PointPresenter.PointRuleListener;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Loads one page of point rules of a rule type. Unlike the other loaders, it also signals
 * onLoadFinished.
 */
public class PointRuleLoader {

    private PointRuleListener listener;

    public PointRuleLoader(PointRuleListener listener) {
        this.listener = listener;
    }


    /**
     * 获取积分规则
     *
     * @param pageNum     页码
     * @param type        类型
     */
    public void loadPointRules(String pageNum, String type) {

        Map<String, String> ruleTypeParams = RequestParams.getInstance().ruleTypeParams(pageNum,type);

        HttpManager.get(api.IP_ADDRESS + "/user/integral/userIntegrals", ruleTypeParams, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // onFailure comes before onLoadFinished, so a listener that hides its progress on
                // completion has already seen the error.
                listener.onFailure(e);
                listener.onLoadFinished();
            }

            @Override
            public void onSuccess(String result) throws Exception {
                PointRuleBean pointRuleBean = JsonUtil.fromJson(result, PointRuleBean.class);
                listener.showPoints(pointRuleBean);

                // On success, onLoadFinished runs only after showPoints has returned.
                listener.onLoadFinished();
            }
        });

    }
}
