package com.example.tianheng.tianheng.shenxing.darts.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class DriverContract2 {

    public interface DriverView extends BaseView<Object> {
        void showDrivers(FleetBean fleetBean);
    }
}
