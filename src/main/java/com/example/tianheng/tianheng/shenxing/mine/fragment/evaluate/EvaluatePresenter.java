/*
 * Fetches evaluation lists for the user's own screen and passes them, parsed as MineEvaluateBean,
 * to the one PubEvaluateView given at construction. One request is filtered by a status value that
 * RequestParams turns into form params; the other posts with no params at all. Each request has
 * its own success callback on the view. Both share onError, so an error does not say which request
 * failed.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate;

import com.example.tianheng.tianheng.model.MineEvaluateBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.PubEvaluateContract;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class EvaluatePresenter {
    private PubEvaluateContract.PubEvaluateView view;

    public EvaluatePresenter(PubEvaluateContract.PubEvaluateView view) {
        this.view = view;
    }

    /**
     * status goes straight into statusParams. No value is checked here, so which values work is up
     * to the server.
     */
    public void loadEvaluations(String status) {
        Map<String, String> params = RequestParams.getInstance().statusParams(status);
        HttpManager.post(api.IP_ADDRESS + "/user/evaluate/getUserEvaluateByStatus", params, new HttpManager.Callback() {
            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                MineEvaluateBean mineEvaluateBean = JsonUtil.fromJson(result, MineEvaluateBean.class);
                // If parsing throws, the exception leaves onSuccess and showEvaluates is not
                // called.
                view.showEvaluates(mineEvaluateBean);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                view.onError(e);
            }
        });
    }

    public void loadSelfEvaluation() {
        // Uses the post overload without a params map, so the endpoint alone decides what comes
        // back.
        HttpManager.post(api.IP_ADDRESS + "/user/evaluate/getYourself", new HttpManager.Callback() {
            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                // Shares MineEvaluateBean with loadEvaluations but reports through
                // showMoreEvaluates, so the view can tell the two replies apart.
                MineEvaluateBean mineEvaluateBean = JsonUtil.fromJson(result, MineEvaluateBean.class);
                view.showMoreEvaluates(mineEvaluateBean);
            }

            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                view.onError(e);
            }
        });
    }
}
