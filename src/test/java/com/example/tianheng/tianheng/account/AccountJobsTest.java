/*
 * End-to-end tests of the account flows. Each one drives real screens by typing and tapping
 * against a fresh BackendServer, then reads the outcome from toasts, started intents, shared
 * preferences, the local user table and the server itself. Small helpers open an activity, type
 * into a field, tap with the looper idled on both sides, and check the class of the next started
 * intent; awaitToast and Backend.await cover the wait for network replies. weChatAnswers and
 * takePhoto play the parts of outside apps by sending the intent or surface callback those apps
 * would. authenticate runs the full three-step verification that several tests build on.
 */
package com.example.tianheng.tianheng.account;

import static com.example.tianheng.tianheng.Backend.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.clipview.ClpImageActivity;
import com.example.tianheng.tianheng.model.MineBean;
import com.example.tianheng.tianheng.model.PersonBean;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.UserInfoLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.UserInfoPresenter;
import com.example.tianheng.tianheng.shenxing.mine.FaceLivenessExpActivity;
import com.example.tianheng.tianheng.shenxing.mine.IDCardTakeActivity;
import com.example.tianheng.tianheng.shenxing.mine.MineAuthActivity;
import com.example.tianheng.tianheng.shenxing.mine.WriteMessageActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.IdentityPresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.IdentityContract;
import com.example.tianheng.tianheng.shenxing.login.BindPhoneActivity;
import com.example.tianheng.tianheng.shenxing.login.ForgetPasswordActivity;
import com.example.tianheng.tianheng.shenxing.login.LoginActivity;
import com.example.tianheng.tianheng.shenxing.register.AuthenticationActivity;
import com.example.tianheng.tianheng.shenxing.register.CompleteActivity;
import com.example.tianheng.tianheng.shenxing.register.PerfectActivity;
import com.example.tianheng.tianheng.shenxing.register.RegisterActivity;
import com.example.tianheng.tianheng.util.ConfigManager;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import stubserver.BackendServer;

/**
 * Login, register and authentication jobs, run from their screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Every test registers this number; each test has its own server, so reusing it does not
     * clash.
     */
    static final String PHONE = "13800000005";
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are bound
        // before the test touches them.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) {
        // An explicit intent for the class, like a plain start from another screen.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static Intent next(Class<?> type) {
        // Takes the intent off the started-activity queue, so each started screen is checked once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        // Checking the class makes a test fail at the step that started the wrong screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        // Idling before the click runs work still pending from typing or an earlier reply. Idling
        // after it runs what the click posted, so a toast from a local check is already shown when
        // the next line reads it.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String token() {
        // Empty when no token is stored, so a length above zero means a login or registration
        // stored one.
        return RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE).getString("x-auth-token", "");
    }

    static int userRows() {
        // Counts rows in the app's UserInfoBean table, where a login keeps the user.
        return SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll().size();
    }

    @Test
    public void passwordLoginStoresTheSessionAndOpensMain() {
        Backend.register(server, PHONE, "abc123");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.tv_login);
        // The empty-password check is local: its toast is read right after the tap, with no wait
        // for the server.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_password, "wrong1");
        tap(login, R.id.tv_login);
        // A wrong password is judged by the server, so this toast has to be awaited.
        awaitToast("密码错误");

        type(login, R.id.et_password, "abc123");
        tap(login, R.id.tv_login);
        Backend.await(login::isFinishing);
        next(MainActivity.class);
        // A successful login leaves a token, the phone in PrefsUtil and exactly one user row.
        assertTrue(token().length() > 0);
        assertEquals(PHONE, PrefsUtil.getString(login, "phone"));
        assertEquals(1, userRows());
    }

    @Test
    public void quickLoginWithTheSmsCode() {
        Backend.register(server, PHONE, "abc123");
        LoginActivity login = open(LoginActivity.class);
        // Switches the screen to code login; rel_code then asks the server to send a code.
        tap(login, R.id.tv_code_login);
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.rel_code);
        awaitToast("验证码已发送");
        // smsCode is read only after the send toast, once the server has issued a code for this
        // phone.
        type(login, R.id.et_code, server.smsCode(PHONE));
        tap(login, R.id.tv_login);
        Backend.await(login::isFinishing);
        next(MainActivity.class);
        assertTrue(token().length() > 0);
    }

    /** WeChat answers the login screen's sign-in request with a code, as its app hands a SendAuth.Resp to the SDK. */
    static void weChatAnswers(String code) throws Exception {
        // Builds the message WeChat's app sends: the SendAuth.Resp packed into a Bundle, addressed
        // to this package's wxapi.WXEntryActivity and sent through MMessageActV2, which starts
        // that activity.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = args.targetPkgName + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The started intent is taken from the queue and given the wx_token_key extra before
        // WXEntryActivity is built with it.
        Intent intent = next(WXEntryActivity.class).putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // Only another app can start the entry screen, so the manifest must export it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).exported);
        open(WXEntryActivity.class, intent);
    }

    @Test
    public void weChatLoginAsksForAPhoneThenBindingItOpensAuthentication() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_wechat_login);
        weChatAnswers("wxcode1");
        // peek waits for any started activity without taking it off the queue, which leaves it for
        // next to check.
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BindPhoneActivity bind = open(BindPhoneActivity.class, next(BindPhoneActivity.class));
        type(bind, R.id.et_phone, PHONE);
        tap(bind, R.id.rel_code);
        awaitToast("验证码已发送");
        type(bind, R.id.et_code, server.smsCode(PHONE));
        tap(bind, R.id.tv_bind);
        // Binding checks the password field locally, so this toast is read at once.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_password, "abc123");
        tap(bind, R.id.tv_bind);
        Backend.await(bind::isFinishing);
        AuthenticationActivity auth = open(AuthenticationActivity.class, next(AuthenticationActivity.class));
        // The type extra names the screen that opened authentication.
        assertEquals("BindPhoneActivity", auth.getIntent().getExtras().getString("type"));
        assertTrue(token().length() > 0);
        // The next button opens a dialog whose OK finishes authentication and starts MainActivity.
        tap(auth, R.id.tv_tile_next);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(auth.isFinishing());
        MainActivity main = open(MainActivity.class, next(MainActivity.class));
        // On MainActivity, tiv_release opens a dialog whose OK starts AuthenticationActivity with
        // type "MainActivity".
        tap(main, R.id.tiv_release);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("MainActivity", next(AuthenticationActivity.class).getExtras().getString("type"));

        // With the stored phone cleared, the same WeChat code now belongs to a bound account. This
        // time login goes straight to MainActivity and stores the phone again.
        PrefsUtil.putString(login, "phone", null);
        tap(login, R.id.tv_wechat_login);
        weChatAnswers("wxcode1");
        Backend.await(login::isFinishing);
        next(MainActivity.class);
        assertEquals(PHONE, PrefsUtil.getString(login, "phone"));
        // The password set while binding also works for a normal login.
        Backend.logIn(PHONE, "abc123");
    }

    @Test
    public void aForgottenPasswordIsResetBySms() {
        Backend.register(server, PHONE, "abc123");
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_forget_password);
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, next(ForgetPasswordActivity.class));
        type(forget, R.id.et_phone, PHONE);
        // Every field is filled, so the local checks pass and the failures below come from the
        // network alone.
        type(forget, R.id.et_code, "123456");
        type(forget, R.id.et_password, "new123");
        type(forget, R.id.et_confirm_password, "new123");
        ConfigManager.getInstance().setServer("http://127.0.0.1:1"); // nothing listens there: both requests fail
        tap(forget, R.id.rel_code);
        // Sending the code and committing each show "请求失败" once. awaitToast's index makes the
        // second wait need a second toast.
        awaitToast("请求失败");
        tap(forget, R.id.tv_commit);
        awaitToast("请求失败");
        // Back on the real port, the rest of the flow runs against the server.
        ConfigManager.getInstance().setServer("http://127.0.0.1:" + server.port());
        tap(forget, R.id.rel_code);
        awaitToast("验证码已发送");
        type(forget, R.id.et_code, server.smsCode(PHONE));
        type(forget, R.id.et_password, "new123");
        type(forget, R.id.et_confirm_password, "new124");
        tap(forget, R.id.tv_commit);
        // The mismatch is caught locally, before any request, so the toast is read at once.
        assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_confirm_password, "new123");
        tap(forget, R.id.tv_commit);
        awaitToast("密码重置成功");
        assertTrue(forget.isFinishing());
        // Logging in with the new password shows the server stored it.
        Backend.logIn(PHONE, "new123");
    }

    @Test
    public void registerFromTheLoginScreenThenCompleteTheProfileWithAnAvatar() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        tap(login, R.id.tv_register);
        RegisterActivity register = open(RegisterActivity.class, next(RegisterActivity.class));
        type(register, R.id.et_phone, PHONE);
        tap(register, R.id.rel_code);
        awaitToast("验证码已发送");
        type(register, R.id.et_code, server.smsCode(PHONE));
        type(register, R.id.et_password, "abc123");
        type(register, R.id.et_confirm_password, "abc124");
        tap(register, R.id.tv_register);
        assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_confirm_password, "abc123");
        tap(register, R.id.tv_register);
        Backend.await(register::isFinishing);
        // Registering also logs the user in, so a token is stored.
        assertTrue(token().length() > 0);

        PerfectActivity perfect = open(PerfectActivity.class, next(PerfectActivity.class));
        tap(perfect, R.id.tv_next_perfect);
        // Without a nickname the screen refuses locally and sends nothing.
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // A 64 by 64 JPEG in the cache directory is handed straight to onActivityResult, so no
        // picker or cropper runs.
        File picture = new File(perfect.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        perfect.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        type(perfect, R.id.et_nickname, "小王");
        tap(perfect, R.id.tv_next_perfect);
        Backend.await(perfect::isFinishing);
        // Read once the screen has finished, when the save toast is the latest one shown.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PerfectActivity", next(AuthenticationActivity.class).getExtras().getString("type"));
    }

    /** A picture picked from the gallery whose crop is cancelled is not uploaded as the avatar. */
    @Test
    public void aCancelledCropLeavesNoAvatar() throws Exception {
        Backend.register(server, PHONE, "abc123");
        Backend.logIn(PHONE, "abc123");
        PerfectActivity perfect = open(PerfectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PerfectActivity.class).putExtra("userId", "1"));
        File picture = new File(perfect.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A result for request 101 carrying the picture makes the screen start ClpImageActivity.
        // Answering 102 with RESULT_CANCELED and no data must leave the avatar unset.
        perfect.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        next(ClpImageActivity.class);
        perfect.onActivityResult(102, Activity.RESULT_CANCELED, null);
        type(perfect, R.id.et_nickname, "小王");
        tap(perfect, R.id.tv_next_perfect);
        Backend.await(perfect::isFinishing);
        // Reads the user back from the server: the nickname was saved and imageurl is empty, so no
        // picture went up.
        Backend.Calls<UserInfoPresenter.UserInfoListener> info = Backend.calls(UserInfoPresenter.UserInfoListener.class);
        new UserInfoLoader(info.view).loadUserInfo(PHONE);
        MineBean.DataBean user = info.<MineBean>await("onUserInfoLoaded").getData();
        assertEquals("小王", user.getNickname());
        assertEquals("", user.getImageurl());
    }

    /** Taps a capture image, picks the camera in the dialog and, once the preview's surface is there, takes the picture. */
    static void takePhoto(Activity host, int imageId) {
        ImageView image = host.findViewById(imageId);
        // The drawable shown before the tap is kept so the wait below can tell when it is
        // replaced.
        Drawable before = image.getDrawable();
        tap(host, imageId);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_Camera_dialog).performClick();
        IDCardTakeActivity camera = open(IDCardTakeActivity.class, next(IDCardTakeActivity.class));
        SurfaceView preview = camera.findViewById(R.id.surface_preview);
        // Robolectric creates no real surface, so the callbacks the preview registered are called
        // by hand, as the system would call them when the surface appears.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(preview.getHolder()));
        tap(camera, R.id.tv_take_photo);
        // Compared by identity: the wait ends as soon as the image shows any new drawable.
        Backend.await(() -> image.getDrawable() != before);
    }

    static View withText(View view, String text) {
        // Depth-first search from view. It returns the first TextView whose text equals text, or
        // null; the loop condition ends at once for a view that is not a ViewGroup.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The three steps: ID card (OCR front, back), liveness portrait, company; submitted for review. */
    static void authenticate(BackendServer server) {
        // Sets what the server's OCR returns for the card front, which the checks below read back.
        server.idCard("王五", "110101198505054321");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class).putExtra("type", "PerfectActivity");
        AuthenticationActivity auth = open(AuthenticationActivity.class, intent);
        ViewPager pager = auth.findViewById(R.id.viewpager);
        tap(auth, R.id.tv_IDCard_commit);
        // Committing without a front picture is refused locally.
        assertEquals("身份证正面未上传", ShadowToast.getTextOfLatestToast());
        takePhoto(auth, R.id.image_idCode_positive);
        assertEquals("王五", ((TextView) auth.findViewById(R.id.tv_name)).getText().toString());
        // The card number shows only its first three and last four of 18 digits, with eleven
        // asterisks between.
        assertEquals("110***********4321", ((TextView) auth.findViewById(R.id.tv_idCard)).getText().toString());
        takePhoto(auth, R.id.image_idCode_side);
        tap(auth, R.id.tv_IDCard_commit);
        // Committing the card step moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());

        tap(auth, R.id.image_face);
        // Building the liveness screen is enough for it to hand back a portrait; the pager then
        // moves to page 2 on its own.
        Robolectric.buildActivity(FaceLivenessExpActivity.class, next(FaceLivenessExpActivity.class)).setup();
        Backend.await(() -> pager.getCurrentItem() == 2);

        takePhoto(auth, R.id.image_license_positive);
        takePhoto(auth, R.id.image_road_positive);
        tap(auth, R.id.rel_company_address);
        // The dialog's 确定 button is found by its text and accepts the picker's current choice.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The field ids don't match their content: et_car_code takes the company name,
        // et_Engine_code the detailed address and et_person the phone.
        type(auth, R.id.et_car_code, "示例货运有限公司");
        type(auth, R.id.et_Engine_code, "软件大道1号");
        type(auth, R.id.et_person, "02588888888");
        tap(auth, R.id.tv_commit);
        Backend.await(auth::isFinishing);
        // Submitting finishes the screen and starts CompleteActivity.
        next(CompleteActivity.class);
    }

    /** What the server holds for the logged-in user; the face is the liveness picture, not a card's. */
    static PersonBean.DataBean stored() {
        Backend.Calls<IdentityContract.IdentityView> view = Backend.calls(IdentityContract.IdentityView.class);
        new IdentityPresenter(view.view).loadPersonInfo(PHONE, "2");
        PersonBean.DataBean person = view.<PersonBean>await("onPersonInfoLoaded").getData();
        // The card back was stored, and its bytes differ from the face picture's, so the face was
        // not taken from a card photo.
        assertTrue(person.getIdcardbackurl().length() > 0);
        assertFalse(Arrays.equals(picture(person.getIdcardbackurl()), picture(person.getFaceurl())));
        return person;
    }

    static byte[] picture(String path) {
        // Downloads the stored path from the URL StringUtil builds; any IO failure fails the test.
        try (InputStream in = new URL(StringUtil.getImageUrl(path)).openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void threeStepAuthenticationIsSubmittedForReview() {
        Backend.register(server, PHONE, "abc123");
        Backend.logIn(PHONE, "abc123");
        authenticate(server);

        PersonBean.DataBean person = stored();
        assertEquals("王五", person.getConsignorname());
        assertEquals("示例货运有限公司", person.getCompanyInformation().getCompanyname());
        // The address accepted in the picker dialog contains 南京.
        assertTrue(person.getCompanyInformation().getComanyaadress().contains("南京"));
    }

    @Test
    public void authenticationIsViewedFromMine() {
        Backend.register(server, PHONE, "abc123");
        Backend.logIn(PHONE, "abc123");
        authenticate(server);
        MineAuthActivity mine = open(MineAuthActivity.class);
        TextView commit = mine.findViewById(R.id.tv_real_name_commit);
        // The button shows 下一步 once the stored authentication has loaded, so that is the signal to
        // read the fields.
        Backend.await(() -> "下一步".contentEquals(commit.getText()));
        assertEquals("王五", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        tap(mine, R.id.tv_real_name_commit);
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.auth_pager)).getCurrentItem());
        assertEquals("示例货运有限公司", ((TextView) mine.findViewById(R.id.et_car_code)).getText().toString());
        assertEquals("软件大道1号", ((TextView) mine.findViewById(R.id.tv_Engine_code)).getText().toString());
        // With the company data already submitted, its commit button is hidden.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_company_info_commit).getVisibility());
    }

    /** Skipped at first, then submitted from Mine (the card's back taken again); the detailed address comes from its text screen. */
    @Test
    public void authenticationIsSubmittedFromMineAfterSkipping() {
        Backend.register(server, PHONE, "abc123");
        Backend.logIn(PHONE, "abc123");
        server.idCard("王五", "110101198505054321");
        MineAuthActivity mine = open(MineAuthActivity.class);
        tap(mine, R.id.tv_real_name_commit);
        // Mine opens on the card step with the same local check for the front picture.
        assertEquals("身份证正面未上传", ShadowToast.getTextOfLatestToast());
        takePhoto(mine, R.id.image_idCode_positive);
        assertEquals("王五", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        takePhoto(mine, R.id.image_idCode_side);
        ImageView portrait = mine.findViewById(R.id.image_portrait);
        Drawable before = portrait.getDrawable();
        tap(mine, R.id.image_portrait);
        Robolectric.buildActivity(FaceLivenessExpActivity.class, next(FaceLivenessExpActivity.class)).setup();
        // On Mine the portrait appears in place rather than moving the pager, so the wait is on
        // its drawable.
        Backend.await(() -> portrait.getDrawable() != before);
        tap(mine, R.id.tv_real_name_commit);
        assertEquals(1, ((ViewPager) mine.findViewById(R.id.auth_pager)).getCurrentItem());

        takePhoto(mine, R.id.image_license);
        takePhoto(mine, R.id.image_road);
        // Kept so the end of the test can check that going back to the card step leaves the road
        // picture as it was.
        Drawable road = ((ImageView) mine.findViewById(R.id.image_road)).getDrawable();
        // toolbar_left returns to the card step, where the back is taken again and committed.
        tap(mine, R.id.toolbar_left);
        takePhoto(mine, R.id.image_idCode_side);
        tap(mine, R.id.tv_real_name_commit);
        tap(mine, R.id.rel_company_address);
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        tap(mine, R.id.rel_address_detail);
        WriteMessageActivity write = open(WriteMessageActivity.class, next(WriteMessageActivity.class));
        type(write, R.id.postvoucher, "软件大道1号");
        tap(write, R.id.save);
        // Hands Mine the result by hand: the intent Mine started for a result, plus the one the
        // text screen set when saving.
        shadowOf(mine).receiveResult(shadowOf(mine).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        assertEquals("软件大道1号", ((TextView) mine.findViewById(R.id.tv_Engine_code)).getText().toString());
        type(mine, R.id.et_car_code, "示例货运有限公司");
        type(mine, R.id.et_company_mobile, "02588888888");
        tap(mine, R.id.tv_company_info_commit);
        Backend.await(mine::isFinishing);
        next(CompleteActivity.class);
        // The detailed address typed on the text screen is what the server stored.
        assertEquals("软件大道1号", stored().getCompanyInformation().getDetailedaddress());
        assertSame(road, ((ImageView) mine.findViewById(R.id.image_road)).getDrawable());
    }

    @Test
    public void submittedForReviewLogsTheUserOut() {
        Backend.register(server, PHONE, "abc123");
        Backend.logIn(PHONE, "abc123");
        CompleteActivity complete = open(CompleteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompleteActivity.class).putExtra("type", "CompanyFragment"));
        // Committing here starts login, clears the token and empties the user table.
        tap(complete, R.id.tv_commit);
        next(LoginActivity.class);
        assertEquals("", token());
        assertEquals(0, userRows());
    }
}
