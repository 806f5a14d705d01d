/*
 * Holds the waybill callbacks. Both loading the order details and confirming receipt deliver a
 * TransOrderDetsilsBean.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;

public class TransOrderPresenter {

    public interface TransOrderListener extends BaseView<Object> {
        void onOrderLoaded(TransOrderDetsilsBean bean);

        void onReceiptConfirmed(TransOrderDetsilsBean bean);
    }
}
