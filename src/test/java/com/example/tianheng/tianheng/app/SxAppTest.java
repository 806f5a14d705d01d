package com.example.tianheng.tianheng.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.example.tianheng.tianheng.greendao.UserInfoBeanDao;
import com.example.tianheng.tianheng.model.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SxAppTest {

    @Test
    public void startsAndStoresTheUserInTheDatabase() {
        SxApp app = (SxApp) RuntimeEnvironment.getApplication();
        assertSame(app, SxApp.getInstance());

        UserInfoBean user = new UserInfoBean();
        user.setIdcardseqno(42L);
        user.setConsignorname("张三");
        user.setState(2);
        user.setImUserName("sxbim_13800000000_2");
        UserInfoBeanDao dao = app.getDaoSession().getUserInfoBeanDao();
        dao.insert(user);

        dao.detachAll();
        List<UserInfoBean> rows = dao.loadAll();
        assertEquals(1, rows.size());
        assertEquals(42L, rows.get(0).getIdcardseqno());
        assertEquals("张三", rows.get(0).getConsignorname());
        assertEquals(2, rows.get(0).getState());
        assertEquals("sxbim_13800000000_2", rows.get(0).getImUserName());
    }
}
