/*
 * Holds the source hall callbacks. The hall list arrives as a SourceHallBean, and a GisBean reply
 * comes with the int position passed back alongside it.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.model.SourceHallBean;

public class SourceHallPresenter {

    public interface SourceHallListener extends BaseView<Object> {
        void onSourceHallLoaded(SourceHallBean sourceHallBean);

        void onGisLoaded(GisBean gisBean, int position);
    }
}
