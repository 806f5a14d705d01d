/*
 * Declares the one callback that hands a loaded ReleaseBean to a view extending BaseView.
 */
package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;

public class ReleaseCallbacks {

    public interface ReleaseListener extends BaseView<Object>{
        void onReleaseLoaded(ReleaseBean releaseBean);
    }
}
