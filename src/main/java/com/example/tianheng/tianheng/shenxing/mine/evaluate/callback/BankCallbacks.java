/*
 * Callback contract through which the reply to binding a card arrives as a BackListBean.
 */
package com.example.tianheng.tianheng.shenxing.mine.evaluate.callback;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.BackListBean;

public class BankCallbacks {

    public interface BankCallback extends BaseView<Object> {
        void onBindCardResult(BackListBean backListBean);
    }
}
