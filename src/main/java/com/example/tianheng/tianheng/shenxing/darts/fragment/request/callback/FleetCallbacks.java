/*
 * Declares a view callback that receives the loaded fleets as one FleetBean.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class FleetCallbacks {

    public interface FleetListener extends BaseView<Object> {
        void onFleetsLoaded(FleetBean fleetBean);
    }
}
