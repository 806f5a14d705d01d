/*
 * Marker contract whose Callback is a BaseView typed on Object.
 */
package com.example.tianheng.tianheng.shenxing.darts.contract;

import com.example.tianheng.tianheng.base.BaseView;

public class DartsContract {
    public interface Callback extends BaseView<Object> {

    }
}
