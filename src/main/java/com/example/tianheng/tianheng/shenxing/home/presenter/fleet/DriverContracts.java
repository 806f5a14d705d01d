/*
 * Declares the callbacks DriverPresenter uses to deliver a parsed UserBean and GisBean; errors
 * arrive through BaseView's onError.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.fleet;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.model.UserBean;

public class DriverContracts {
    public interface DriverView extends BaseView<Object> {
        void onUserLoaded(UserBean userBean);

        void onGisLoaded(GisBean gisBean);
    }

}
