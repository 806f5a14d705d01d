/*
 * Holds the fleet member callbacks for listing, adding and removing. A removal also carries the
 * int position of the member.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FleetBean;

public class FleetNamePresenter {

    public interface FleetNameView extends BaseView<Object> {
        void onMemberList(FleetBean fleetBean);

        void onMemberAdded(FleetBean fleetBean);

        void onMemberRemoved(FleetBean fleetBean, int position);
    }
}
