package com.example.tianheng.tianheng.shenxing.home.presenter.fleet;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.payBean;

public class FleetPresenter {

    public interface FleetView extends BaseView<Object> {
        void onPayResult(payBean fleetBean);
    }
}
