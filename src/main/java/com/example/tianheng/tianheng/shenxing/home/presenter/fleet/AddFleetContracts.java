/*
 * Holds the callback that receives the result of adding a fleet as a payBean.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.fleet;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.payBean;

public class AddFleetContracts {

    public interface AddFleetView extends BaseView<Object> {
        void onFleetAdded(payBean result);
    }
}
