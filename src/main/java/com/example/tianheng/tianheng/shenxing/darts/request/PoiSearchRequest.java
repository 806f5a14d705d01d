/*
 * Runs a keyword place search. searchPoi packs the search fields into a map and POSTs it to
 * api.POI_SEARCH_ADDRESS, which, unlike the other requests here, is not built from api.IP_ADDRESS.
 * The parsed PoiBean goes to the listener's onSuccess, or the IOException to onError.
 */
package com.example.tianheng.tianheng.shenxing.darts.request;

import com.example.tianheng.tianheng.model.PoiBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.darts.contract.PoiSearchCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

/**
 * 搜索请求
 */

public class PoiSearchRequest {

    /**
     * Package-private, unlike the private listener fields of the other request classes.
     */
    PoiSearchCallbacks.PoiSearchListener listener;

    public PoiSearchRequest(PoiSearchCallbacks.PoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPoi(String keywords, String type, String location, String city, boolean citylimit, String datatype, String key) {
        // citylimit is the only input that is not a String: String.valueOf turns true into "true"
        // and false into "false" before it is stored.
        Map<String, String> params = RequestParams.getInstance().buildPoiSearchParams(keywords, type, location, city, String.valueOf(citylimit), datatype, key);
        HttpManager.post(api.POI_SEARCH_ADDRESS, params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request call, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result :" + result);
                PoiBean bean = JsonUtil.fromJson(result, PoiBean.class);
                listener.onSuccess(bean);
            }
        });
    }
}
