/*
 * Loads the two parts of the consignor home screen through one listener. loadHome POSTs the
 * loading city and account to the homepage endpoint and delivers a HomeBean, while loadBanner GETs
 * banners for the client type and delivers a BannerBean. The two calls are independent and may be
 * issued in any order. Both send network errors to the same onFailure, so the listener cannot tell
 * which request failed.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request;

import com.example.tianheng.tianheng.model.BannerBean;
import com.example.tianheng.tianheng.model.HomeBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.HomePresenter.HomeListener;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class HomeLoader {

    private HomeListener listener;

    public HomeLoader(HomeListener listener) {
        this.listener = listener;
    }

    /**
     * 货主首页，按装车城市查询
     * @param loadingCity 装车城市
     * @param accountCode 账号
     */
    public void loadHome(String loadingCity, String accountCode) {
        // The helper takes the account first and the city second, the reverse of this method's own
        // parameter order.
        Map<String, String> params =
                RequestParams.getInstance().loadingCityParams(accountCode,loadingCity);

        HttpManager.post(api.IP_ADDRESS + "/consignor/homepage", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.d("IOException e:" + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result" + result);
                // Whatever JsonUtil returns is passed on as is, with no check of any status inside
                // the bean.
                HomeBean bean = JsonUtil.fromJson(result, HomeBean.class);
                listener.onHomeLoaded(bean);
            }
        });

    }


    /**
     * 首页banner
     */
    public void loadBanner() {

        // The helper takes no argument, so the banner query does not depend on the signed-in
        // account.
        Map<String, String> params = RequestParams.getInstance().clientTypeParams();

        HttpManager.get(api.IP_ADDRESS + "/system/banner", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request , IOException e) {
                LogUtil.d("IOException e " + e);
                listener.onFailure(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.d("result " + result);
                BannerBean bannerBean = JsonUtil.fromJson(result, BannerBean.class);
                listener.onBannerLoaded(bannerBean);
            }
        });

    }

}
