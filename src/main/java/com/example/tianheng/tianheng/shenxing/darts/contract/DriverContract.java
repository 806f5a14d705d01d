/*
 * Groups two view interfaces: a listener that receives a fleet list and then drivers as they load,
 * and a view that only displays a FleetBean of drivers.
 */
package com.example.tianheng.tianheng.shenxing.darts.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.FleetListBean;

public class DriverContract {

    public interface DriverListener extends BaseView<Object> {
        void onFleetListLoaded(FleetListBean fleetListBean);

        void onDriversLoaded(FleetBean driverBean);
    }

    public interface DriverView extends BaseView<Object> {
        void showDrivers(FleetBean fleetBean);
    }
}
