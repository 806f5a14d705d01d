/*
 * Holds the single callback that receives an evaluation submission's result, which arrives as a
 * FleetBean.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class SubmitEvaluateContract {

    public interface SubmitEvaluateView extends BaseView<Object> {
        void onEvaluateResult(FleetBean fleetBean);
    }
}
