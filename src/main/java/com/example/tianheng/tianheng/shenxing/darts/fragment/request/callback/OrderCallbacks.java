/*
 * Declares the listener that OrderRequest reports to: one result method for list loads and one
 * that also carries the list position.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;

public class OrderCallbacks {



    public interface OrderListener extends BaseView<Object> {


        void onReleaseResult(ReleaseBean releaseBean);

        void onReleaseResult(ReleaseBean releaseBean, int position);
    }
}
