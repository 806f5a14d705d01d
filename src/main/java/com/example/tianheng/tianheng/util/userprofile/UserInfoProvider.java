/*
 * Names a chat user for display, reading every stored user row on each call; nothing is cached
 * between calls.
 */
package com.example.tianheng.tianheng.util.userprofile;

import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.List;

/**
 * Chat profiles: the signed-in shipper from the stored user row, any other chat user
 * ("sxbim_<account>_1") under their account.
 */
public class UserInfoProvider {

    public static EaseUser getUserInfo(String userId) {
        EaseUser user = new EaseUser(userId);
        List<UserInfoBean> users = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        // Only the first stored row is compared, and an empty table sends every id to the split
        // branch.
        if (!users.isEmpty() && userId.equals(users.get(0).getImUserName())) {
            UserInfoBean me = users.get(0);
            user.setNickname(me.getNickname() != null ? me.getNickname() : me.getConsignorname());
        } else {
            String[] parts = userId.split("_");
            // For example, "sxbim_abc_1" gives "abc", while "sxbim_a_b_c" has four parts and keeps
            // the whole id as its name.
            user.setNickname(parts.length == 3 && "sxbim".equals(parts[0]) ? parts[1] : userId);
        }
        return user;
    }
}
