/*
 * Declares the view callback that receives the drivers for an assignment task as one FleetBean.
 */
package com.example.tianheng.tianheng.shenxing.darts.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class AssignOrderTaskCallbacks {

    public interface AssignOrderTaskListener extends BaseView<Object> {
        void showDrivers(FleetBean bean);
    }
}
