package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.PointBean;
import com.example.tianheng.tianheng.model.PointRuleBean;

/**
 * Groups the callbacks for the points screen; the outer class has no members.
 */
public class PointCallbacks {

    /**
     * Called with the loaded points, with the points earned under one rule, and with the points
     * rules.
     */
    public interface PointListener extends BaseView<Object>{

        void onPointLoaded(PointBean pointBean);

        void onRulePointsLoaded(PointRuleBean rulePoints);


        void onPointRuleLoaded(PointRuleBean pointRuleBean);
    }
}
