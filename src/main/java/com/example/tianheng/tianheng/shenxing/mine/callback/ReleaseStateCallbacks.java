package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;

public class ReleaseStateCallbacks {

    /**
     * Like ReleaseListener, but it can also receive a plain message and be told the release was
     * cleared.
     */
    public interface ReleaseStateListener extends BaseView<Object>{
        void onReleaseLoaded(ReleaseBean releaseBean);
        void onReleaseMessage(String message);
        void onReleaseCleared();
    }
}
