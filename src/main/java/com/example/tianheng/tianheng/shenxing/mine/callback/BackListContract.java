/*
 * Callback contract for a screen that is handed a loaded BackListBean reply through
 * onBackListLoaded.
 */
package com.example.tianheng.tianheng.shenxing.mine.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.BackListBean;

public class BackListContract {

    public interface BackListView extends BaseView<Object> {
        void onBackListLoaded(BackListBean bean);
    }
}
