/*
 * Declares the callback EvaluatePresenter uses to deliver a parsed EvaluateBean; errors go through
 * BaseView.
 */
package com.example.tianheng.tianheng.shenxing.home.presenter.fleet;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.EvaluateBean;

public class EvaluateContracts {

    public interface EvaluateView extends BaseView<Object> {
        void onEvaluationLoaded(EvaluateBean evaluateBean);
    }
}
