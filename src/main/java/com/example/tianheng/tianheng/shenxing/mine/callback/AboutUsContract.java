/*
 * Callback contract for a screen that receives the app version check reply as an AppVersionBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.AppVersionBean;

public class AboutUsContract {

    public interface VersionView extends BaseView<Object> {
        void onVersionChecked(AppVersionBean bean);
    }
}
