/*
 * Requests the evaluation record for a user by id and user type and delivers the parsed
 * EvaluateBean to the EvaluateView given at construction. A network failure is logged and
 * forwarded to view.onError instead.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.EvaluateBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.EvaluateContracts;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class EvaluatePresenter {

    private EvaluateContracts.EvaluateView view;

    public EvaluatePresenter(EvaluateContracts.EvaluateView view) {
        this.view = view;
    }

    public void loadEvaluation(String id, String userType) {
        // Reuses the same id-and-type parameter builder as DriverPresenter.getUserInfo, so both
        // endpoints receive the same fields for the same arguments.
        Map params = RequestParams.getInstance().userAccountTypeParams(id, userType);

        HttpManager.post(api.IP_ADDRESS + "/user/evaluate/getUserEvaluate", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.info("IOException e"+e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.info("result"+result);
                // No status or empty check is made, so whatever JsonUtil returns is handed to the
                // view.
                EvaluateBean evaluateBean = JsonUtil.fromJson(result, EvaluateBean.class);
                LogUtil.info("result"+evaluateBean);

                view.onEvaluationLoaded(evaluateBean);
            }
        });
    }
}
