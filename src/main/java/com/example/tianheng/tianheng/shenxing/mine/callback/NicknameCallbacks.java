/*
 * Callback contract for a screen that receives the nickname change reply as a ReleaseBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.ReleaseBean;

public class NicknameCallbacks {

    public interface NicknameListener extends BaseView<Object> {
        void onNicknameResult(ReleaseBean releaseBean);
    }
}
