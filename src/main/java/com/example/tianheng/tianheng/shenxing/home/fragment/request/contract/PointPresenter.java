/*
 * Holds the callback pair for point rules: showPoints delivers the data, while onLoadFinished
 * signals the end of loading without data.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.PointRuleBean;

public class PointPresenter {

    public interface PointRuleListener extends BaseView<Object> {
        void showPoints(PointRuleBean pointRuleBean);

        void onLoadFinished();
    }
}
