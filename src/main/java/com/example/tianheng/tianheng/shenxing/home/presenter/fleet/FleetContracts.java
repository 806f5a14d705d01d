/*
 * Declares FleetPresenter's callbacks: the member list result, and an add-member result tagged
 * with the caller's row position.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.fleet;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class FleetContracts {
    public interface FleetView extends BaseView<Object> {
        void onFleetLoaded(FleetBean fleetBean);

        void onMemberAdded(int position, FleetBean fleetBean);
    }
}
