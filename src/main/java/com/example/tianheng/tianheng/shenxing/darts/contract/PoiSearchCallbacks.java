/*
 * Declares a view callback that receives a POI search result as a PoiBean.
 */
package com.example.tianheng.tianheng.shenxing.darts.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.PoiBean;

public class PoiSearchCallbacks {

    public interface PoiSearchListener extends BaseView<Object> {
        void onSuccess(PoiBean bean);
    }
}
