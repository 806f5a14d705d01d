/*
 * Declares the view callback for assigning an order: drivers arrive as a FleetBean, or the load
 * failure as a Throwable.
 */
package com.example.tianheng.tianheng.shenxing.darts.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class AssignOrderCallbacks {

    public interface AssignOrderListener extends BaseView<Object> {
        void onDriversLoaded(FleetBean bean);

        void onLoadError(Throwable e);
    }
}
