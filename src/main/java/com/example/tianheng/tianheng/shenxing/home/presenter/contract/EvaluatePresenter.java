package com.example.tianheng.tianheng.shenxing.home.presenter.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class EvaluatePresenter {

    public interface EvaluateView extends BaseView<Object> {
        void onEvaluateResult(FleetBean fleetBean);
    }
}
