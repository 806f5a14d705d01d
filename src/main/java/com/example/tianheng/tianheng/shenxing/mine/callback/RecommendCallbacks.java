package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.RecommandBean;

/**
 * Groups the callbacks for recommend data; the outer class has no members.
 */
public class RecommendCallbacks {

    /**
     * Load, save and remove each hand back a RecommandBean, one callback per operation.
     */
    public interface RecommendListener extends BaseView<Object>{
        void onRecommendLoaded(RecommandBean recommandBeanList);
        void onRecommendSaved(RecommandBean recommandBean);
        void onRecommendRemoved(RecommandBean recommandBean);
    }
}
