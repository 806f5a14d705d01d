/*
 * Callback contract for a list of evaluations, with separate methods for the first load and for
 * further pages, both carrying a MineEvaluateBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.MineEvaluateBean;

public class PubEvaluateContract {

    public interface PubEvaluateView extends BaseView<Object> {
        void showEvaluates(MineEvaluateBean bean);

        void showMoreEvaluates(MineEvaluateBean bean);
    }
}
