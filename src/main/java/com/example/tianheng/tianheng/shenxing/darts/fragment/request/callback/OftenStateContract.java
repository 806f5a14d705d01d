/*
 * Declares the view callback for a release result, with an overload that also carries the list
 * position the result belongs to.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;

public class OftenStateContract {

    public interface OftenStateView extends BaseView<Object> {
        void onReleaseResult(ReleaseBean releaseBean);

        void onReleaseResult(ReleaseBean releaseBean, int position);
    }
}
