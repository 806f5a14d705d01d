/*
 * Holds UserInfoListener, which MineFragment implements and passes to UserInfoLoader to receive
 * the MineBean reply.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment.request.contract;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.model.MineBean;

public class UserInfoPresenter {

    public interface UserInfoListener extends BaseView<Object> {
        void onUserInfoLoaded(MineBean mineBean);
    }
}
