/*
 * Holds the callback a view implements to receive a FollowTransBean, extending BaseView.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.FollowTransBean;

public class FollowTransContract {

    public interface FollowTransListener extends BaseView<Object> {
        void onTransDataLoaded(FollowTransBean followTransBean);
    }
}
