/*
 * Declares the callback OrderDetailPresenter uses to deliver one order's details as a ReleaseBean.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.fleet;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;

public class OrderDetailContracts {
    public interface OrderDetailView extends BaseView<Object> {
        void onOrderDetailLoaded(ReleaseBean releaseBean);
    }
}
