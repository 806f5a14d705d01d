package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.RecommandBean;

/**
 * Groups the callbacks for recommend data; the outer class has no members.
 */
public class RecommendCallbacks {

    /**
     * The friend link, the friend points and their detail each hand back a RecommandBean, one
     * callback per request.
     */
    public interface RecommendListener extends BaseView<Object>{
        void onFriendLinkLoaded(RecommandBean recommandBean);
        void onFriendIntegralLoaded(RecommandBean recommandBean);
        void onFriendIntegralDetailLoaded(RecommandBean recommandBean);
    }
}
