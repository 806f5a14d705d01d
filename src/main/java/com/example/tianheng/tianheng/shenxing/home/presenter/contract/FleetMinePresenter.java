/*
 * Holds the fleet list callbacks. Edit and delete results carry both the FleetBean reply and the
 * FleetBean.DataBean item acted on.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class FleetMinePresenter {

    public interface FleetMineView extends BaseView<Object> {
        void onFleetList(FleetBean bean);

        void onFleetEdited(FleetBean bean, FleetBean.DataBean fleetBean);

        void onFleetDeleted(FleetBean bean, FleetBean.DataBean fleetBean);
    }
}
