/*
 * Holds HomeListener, which HomeFragment implements and passes to HomeLoader. It receives the home
 * summary and the banner reply.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.BannerBean;
import com.example.tianheng.tianheng.model.HomeBean;

public class HomePresenter {

    public interface HomeListener extends BaseView<Object> {
        void onHomeLoaded(HomeBean homeBean);

        void onBannerLoaded(BannerBean bannerBean);
    }
}
