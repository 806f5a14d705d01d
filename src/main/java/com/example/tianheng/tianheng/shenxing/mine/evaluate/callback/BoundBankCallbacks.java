/*
 * Callback contract through which a screen receives the bound card reply as a BackCardBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.BackCardBean;

public class BoundBankCallbacks {

    public interface BoundBankView extends BaseView<Object> {
        void onBoundBankResult(BackCardBean bean);
    }
}
