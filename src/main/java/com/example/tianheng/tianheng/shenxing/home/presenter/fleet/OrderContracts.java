/*
 * Declares OrderPresenter's callbacks for a loaded order page, a successful cancel identified by
 * row position, and a confirmed receipt; network errors arrive through BaseView's onError.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.fleet;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;

public class OrderContracts {

    public interface OrderView extends BaseView<Object> {
        void onOrdersLoaded(ReleaseBean releaseBean);

        void onCancelSuccess(int position);

        void onReceiptConfirmed(TransOrderDetsilsBean transOrderDetsilsBean);
    }
}
