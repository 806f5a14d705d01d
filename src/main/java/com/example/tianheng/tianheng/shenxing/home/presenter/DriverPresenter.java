/*
 * Fetches a driver's account details and location data from the server and passes each parsed bean
 * to the DriverView given at construction. It can also open the phone dialer or the chat screen
 * for that driver. Each request builds its parameters through RequestParams and targets
 * api.IP_ADDRESS plus a path. On an IOException it logs the error and calls view.onError.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.tianheng.tianheng.net.HttpManager;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.model.UserBean;
import com.example.tianheng.tianheng.model.api;
import com.example.tianheng.tianheng.shenxing.darts.SendMessageActivity;
import com.example.tianheng.tianheng.shenxing.home.params.RequestParams;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.DriverContracts;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.LogUtil;

import okhttp3.Request;

import java.io.IOException;
import java.util.Map;

public class DriverPresenter {

    /**
     * Every callback reports through this view, including onError, which comes from BaseView.
     */
    private DriverContracts.DriverView view;

    public DriverPresenter(DriverContracts.DriverView view) {
        this.view = view;
    }

    public void getUserInfo(String id, String userType) {
        Map params = RequestParams.getInstance().userAccountTypeParams(id, userType);

        // The response is logged, parsed into a UserBean and passed on without checking any status
        // field.
        HttpManager.post(api.IP_ADDRESS + "/driver/getUserInfoByUserType", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.info("IOException e"+e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.info("result"+result);
                UserBean userBean = JsonUtil.fromJson(result, UserBean.class);
                LogUtil.info("result"+userBean);
                view.onUserLoaded(userBean);
            }
        });
    }

    public void dialPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in, so no call is placed by
        // this code.
        intent.setData(Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }

    public void loadGisInfo(String id) {
        Map params = RequestParams.getInstance().gisInfoParams(id);

        // Uses GET here, unlike the POST in getUserInfo, with a parameter map that holds only the
        // id.
        HttpManager.get(api.IP_ADDRESS + "/driver/driverGisInfo", params, new HttpManager.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                LogUtil.info("IOException e"+e);
                view.onError(e);
            }

            @Override
            public void onSuccess(String result) throws Exception {
                LogUtil.info("result"+result);
                GisBean gisBean = JsonUtil.fromJson(result, GisBean.class);
                LogUtil.info("result"+gisBean);
                view.onGisLoaded(gisBean);
            }
        });
    }

    public void openChat(Context context, String distinctId) {
        Intent intent = new Intent(context, SendMessageActivity.class);
        // The chat id joins a fixed prefix, distinctId and 1 with underscores, so distinctId "42"
        // gives "sxbim_42_1".
        intent.putExtra("userId", "sxbim" + "_" + distinctId + "_" + 1);
        context.startActivity(intent);
    }
}
