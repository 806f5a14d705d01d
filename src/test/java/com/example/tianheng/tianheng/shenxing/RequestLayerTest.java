package com.example.tianheng.tianheng.shenxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.darts.contract.PayCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.OrderRequest;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback.OrderCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.request.ShipRequestPayRequest;
import com.example.tianheng.tianheng.shenxing.login.request.LoginApi;
import com.example.tianheng.tianheng.shenxing.login.request.callback.LoginContract;
import com.example.tianheng.tianheng.shenxing.register.account.RegisterPresenter;
import com.example.tianheng.tianheng.shenxing.register.account.contract.AccountPresenter;
import com.example.tianheng.tianheng.util.Md5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendServer;

/**
 * The request classes, called as their screens call them, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestLayerTest {
    public static final String PHONE = "13800000001";
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** Registers PHONE with the SMS code the server issued, as RegisterActivity does. */
    public static void register(BackendServer server, String phone, String password) {
        Backend.Calls<AccountPresenter.AccountCallback> account = Backend.calls(AccountPresenter.AccountCallback.class);
        RegisterPresenter presenter = new RegisterPresenter(account.view, RuntimeEnvironment.getApplication());
        presenter.sendSmsCode(phone);
        RegisterBean sent = account.await("onSendCodeResult");
        assertEquals("200", sent.getCode());
        presenter.register(phone, server.smsCode(phone), Md5Util.md5(password));
        RegisterBean registered = account.await("onRegisterResult");
        assertEquals("200", registered.getCode());
    }

    /** Logs in and keeps the token as LoginActivity does; returns the reply. */
    public static LoginBean login(String phone, String password) {
        Backend.Calls<LoginContract.LoginView> view = Backend.calls(LoginContract.LoginView.class);
        new LoginApi(view.view).login(phone, Md5Util.md5(password), "");
        LoginBean bean = view.await("onLoginResult");
        if ("200".equals(bean.getCode())) {
            RuntimeEnvironment.getApplication().getSharedPreferences("token", 0).edit()
                    .putString("x-auth-token", bean.getToken()).commit();
        }
        return bean;
    }

    @Test
    public void registerThenLogInAndAWrongPasswordIsRefused() {
        register(server, PHONE, "abc123");

        LoginBean refused = login(PHONE, "wrong1");
        assertFalse("200".equals(refused.getCode()));
        assertEquals("密码错误", refused.getMsg());

        LoginBean bean = login(PHONE, "abc123");
        assertEquals("200", bean.getCode());
        assertNotNull(bean.getToken());
        assertTrue(bean.getIdcardseqno() > 0);
    }

    @Test
    public void aPublishedOrderIsListed() {
        register(server, PHONE, "abc123");
        login(PHONE, "abc123");

        Backend.Calls<PayCallbacks.PayCallback> pay = Backend.calls(PayCallbacks.PayCallback.class);
        new ShipRequestPayRequest(pay.view).requestPay(PHONE, "440000", "440100", "440106", "天河路1号",
                "310000", "310100", "310115", "世纪大道2号", "", "", "", "", "1", "4.2", "1",
                "2", "3", "", "", "钢材", "2026-12-16 08:00", "1", "1", "false", "1500", "200", "1",
                "1", "", "113.33", "23.13", "121.50", "31.23", "1");
        payBean prepay = pay.await("onPrepaySuccess");
        assertEquals(200, prepay.getCode());
        assertNotNull(prepay.getData().getOrderPayId());

        Backend.Calls<OrderCallbacks.OrderListener> orders = Backend.calls(OrderCallbacks.OrderListener.class);
        new OrderRequest(orders.view).requestReleaseList(PHONE, 1, 1);
        ReleaseBean list = orders.await("onReleaseResult");
        assertEquals(200, list.getCode());
        assertEquals(1, list.getData().size());
        assertEquals("钢材", list.getData().get(0).getGoodsName());
    }
}
