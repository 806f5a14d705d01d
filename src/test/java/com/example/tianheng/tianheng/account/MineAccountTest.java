/*
 * Runs the account screens reached from Mine under Robolectric, against a BackendServer that is
 * started fresh for each test and stopped after it. Setup registers and logs in one user before
 * any test runs. Each test first triggers a rule the screen checks locally, and asserts that toast
 * at once. It then sends the real request and waits for the reply with Backend.await or
 * awaitToast, since the answer comes back asynchronously. SMS codes are read back from the server
 * by phone number, and several tests end by logging in with the new credentials.
 */
package com.example.tianheng.tianheng.account;

import static com.example.tianheng.tianheng.Backend.awaitToast;
import static com.example.tianheng.tianheng.Backend.logIn;
import static com.example.tianheng.tianheng.Backend.register;
import static com.example.tianheng.tianheng.account.AccountJobsTest.next;
import static com.example.tianheng.tianheng.account.AccountJobsTest.open;
import static com.example.tianheng.tianheng.account.AccountJobsTest.tap;
import static com.example.tianheng.tianheng.account.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.mine.ChangePasswordActivity;
import com.example.tianheng.tianheng.shenxing.mine.ChangePhoneActivity;
import com.example.tianheng.tianheng.shenxing.mine.PayPasswordActivity;
import com.example.tianheng.tianheng.shenxing.mine.WriteMessageActivity;
import com.example.tianheng.tianheng.shenxing.register.AuthenticationActivity;
import com.example.tianheng.tianheng.util.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Account jobs reached from Mine (nickname, passwords, phone) and the authentication gate before publishing.
 */
@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {
    private static final String PHONE = AccountJobsTest.PHONE;
    private BackendServer server;

    @Before
    public void setUp() {
        // Order matters: the server must be running before register, and the account must exist
        // before logIn can succeed against it.
        server = Backend.start();
        register(server, PHONE, "abc123");
        logIn(PHONE, "abc123");
    }

    @After
    public void tearDown() {
        // Stopping here lets the next test's setUp start its own server.
        Backend.stop(server);
    }

    @Test
    public void changeTheNickname() {
        // The screen starts from the nickname passed in, so the first save, with that text
        // unchanged, is refused on the device without any request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteMessageActivity.class)
                .putExtra("index", 0).putExtra("nickname", "小王");
        WriteMessageActivity write = open(WriteMessageActivity.class, intent);
        tap(write, R.id.save);
        assertEquals("昵称没有任何变化", ShadowToast.getTextOfLatestToast());
        type(write, R.id.postvoucher, "老王");
        tap(write, R.id.save);
        // Waits for the screen to finish, because a successful save closes it only after the
        // server replies.
        Backend.await(write::isFinishing);
        assertEquals("昵称修改成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());
        assertEquals("老王", shadowOf(write).getResultIntent().getStringExtra("nickname"));
        // The new name is checked in the first row of the local UserInfoBeanDao as well as in the
        // result intent.
        assertEquals("老王", SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll().get(0).getNickname());
    }

    @Test
    public void changeTheLoginPassword() {
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "wrong1");
        type(change, R.id.et_new_password, "new123");
        // New and confirm differ, so the local check refuses the form before the wrong old
        // password is ever sent.
        type(change, R.id.et_confirm_password, "new124");
        tap(change, R.id.tv_commit_password);
        assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(change, R.id.et_confirm_password, "new123");
        tap(change, R.id.tv_commit_password);
        // With matching new passwords the request goes out, and the server refuses the old one.
        awaitToast("原密码错误");
        type(change, R.id.et_old_password, "abc123");
        tap(change, R.id.tv_commit_password);
        awaitToast("密码修改成功");
        assertTrue(change.isFinishing());
        // Logging in with the new password checks that the server now holds it.
        logIn(PHONE, "new123");
    }

    @Test
    public void changeTheBoundPhone() {
        String newPhone = "13900000005";
        ChangePhoneActivity change = open(ChangePhoneActivity.class);
        tap(change, R.id.phone_next);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        tap(change, R.id.phone_get_code);
        awaitToast("验证码已发送");
        // The code is taken from what the server issued for the current number.
        type(change, R.id.phone_code, server.smsCode(PHONE));
        tap(change, R.id.phone_next);
        // The first step verifies the current number; the tip switches to the bind-new-number text
        // when the same fields move on to the second step.
        Backend.await(() -> "绑定新手机号".contentEquals(((TextView) change.findViewById(R.id.phone_tip)).getText()));

        type(change, R.id.phone_number, newPhone);
        tap(change, R.id.phone_get_code);
        // smsCode gives null until a code is issued for the new number, so the test waits for it
        // before typing.
        Backend.await(() -> server.smsCode(newPhone) != null);
        type(change, R.id.phone_code, server.smsCode(newPhone));
        tap(change, R.id.phone_next);
        awaitToast("手机号修改成功");
        assertTrue(change.isFinishing());
        // The new number is stored in prefs under "phone", and the closing login uses it with the
        // unchanged password.
        assertEquals(newPhone, PrefsUtil.getString(change, "phone"));
        logIn(newPhone, "abc123");
    }

    @Test
    public void setChangeAndResetThePayPassword() {
        PayPasswordActivity pay = open(PayPasswordActivity.class);
        // The account has no pay password yet, so the title reads as setting one and the
        // old-password row stays hidden; the test waits because that state arrives from the
        // server.
        Backend.await(() -> "设置支付密码".equals(((TextView) pay.findViewById(R.id.title)).getText().toString()));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_old_linear).getVisibility());
        type(pay, R.id.pay_new_pwd, "123456");
        type(pay, R.id.pay_confirm_pwd, "123457");
        tap(pay, R.id.pay_commit);
        assertEquals("两次输入的支付密码不一致", ShadowToast.getTextOfLatestToast());
        type(pay, R.id.pay_confirm_pwd, "123456");
        tap(pay, R.id.pay_commit);
        awaitToast("支付密码设置成功");

        // A second screen now finds a pay password set, so it shows the old-password row for a
        // change.
        PayPasswordActivity change = open(PayPasswordActivity.class);
        Backend.await(() -> change.findViewById(R.id.pay_old_linear).getVisibility() == View.VISIBLE);
        type(change, R.id.pay_old_pwd, "123456");
        type(change, R.id.pay_new_pwd, "222222");
        type(change, R.id.pay_confirm_pwd, "222222");
        tap(change, R.id.pay_commit);
        awaitToast("支付密码修改成功");

        // A third screen takes the forgotten-password path: an SMS code is verified first, and
        // only then do the new-password fields appear.
        PayPasswordActivity forgot = open(PayPasswordActivity.class);
        Backend.await(() -> "修改支付密码".equals(((TextView) forgot.findViewById(R.id.title)).getText().toString()));
        tap(forgot, R.id.pay_forget);
        tap(forgot, R.id.pay_get_code);
        awaitToast("验证码已发送");
        type(forgot, R.id.pay_code, server.smsCode(PHONE));
        tap(forgot, R.id.pay_commit);
        Backend.await(() -> forgot.findViewById(R.id.pay_new_pwd).getVisibility() == View.VISIBLE);
        type(forgot, R.id.pay_new_pwd, "333333");
        type(forgot, R.id.pay_confirm_pwd, "333333");
        tap(forgot, R.id.pay_commit);
        awaitToast("支付密码设置成功");
    }

    @Test
    public void anUnauthenticatedAccountIsAskedToAuthenticateBeforePublishing() {
        MainActivity main = open(MainActivity.class);
        // This account was never approved, so the release tab opens a dialog instead of the form;
        // its OK button starts authentication, tagged with the caller "MainActivity".
        tap(main, R.id.tiv_release);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("MainActivity", next(AuthenticationActivity.class).getExtras().getString("type"));
    }
}
