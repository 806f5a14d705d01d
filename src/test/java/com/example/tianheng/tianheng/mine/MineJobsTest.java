/*
 * Robolectric tests that drive the Mine tab's screens against a local stub server, which setUp
 * starts and tearDown stops for each test. Each test logs in through logInToMine, then reaches a
 * screen by clicking its entry on MainActivity and opening the intent that click started. Every
 * screen is built through open, so `opened` holds its controller for later pause, resume, recreate
 * or teardown. Data the screens only need to read is written straight to the server with post,
 * using the token the login stored. Recharges are completed by marking the order paid on the
 * server and then delivering a pay response through WXPayEntryActivity.
 */
package com.example.tianheng.tianheng.mine;

import static com.example.tianheng.tianheng.Backend.awaitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.mine.AboutUsActivity;
import com.example.tianheng.tianheng.shenxing.mine.AddBackCardActivity;
import com.example.tianheng.tianheng.shenxing.mine.AgreementActivity;
import com.example.tianheng.tianheng.shenxing.mine.BackListActivity;
import com.example.tianheng.tianheng.shenxing.mine.BankCardActivity;
import com.example.tianheng.tianheng.shenxing.mine.BindCardResultActivity;
import com.example.tianheng.tianheng.shenxing.mine.FeedbackActivity;
import com.example.tianheng.tianheng.shenxing.mine.FriendActivity;
import com.example.tianheng.tianheng.shenxing.mine.MineEvaluateActivity;
import com.example.tianheng.tianheng.shenxing.mine.PointActivity;
import com.example.tianheng.tianheng.shenxing.mine.RechargeActivity;
import com.example.tianheng.tianheng.shenxing.mine.UserInfoActivity;
import com.example.tianheng.tianheng.shenxing.mine.WalletActivity;
import com.example.tianheng.tianheng.shenxing.mine.WalletDetailActivity;
import com.example.tianheng.tianheng.shenxing.mine.WithdrawActivity;
import com.example.tianheng.tianheng.shenxing.mine.WriteBackCardActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.ManagerEvaluateFragment;
import com.example.tianheng.tianheng.shenxing.mine.fragment.PubEvaluateFragment;
import com.example.tianheng.tianheng.util.ConfigManager;
import com.example.tianheng.tianheng.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** The Mine tab's jobs: profile, about, bank cards, wallet, feedback, friends, points and evaluations. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * Registered in every test by logInToMine and expected back on the profile and user info
     * screens; any second user needs a different number.
     */
    private static final String PHONE = "13800000009";
    /** A pay password that starts with 0. */
    private static final String PAY_PWD = "024680";
    /**
     * A new server is started before each test and stopped after it.
     */
    private BackendServer server;
    private Application app;
    /**
     * Controllers in the order open built them: index 0 is the MainActivity from logInToMine and
     * the last is the newest screen. Tests rely on these positions to pause, resume or recreate a
     * given screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The server goes first, so screens torn down below may still have requests in flight
        // against a stopped server.
        Backend.stop(server);
        // destroyed so that no screen of this test stays on the event bus
        for (ActivityController<?> c : opened) {
            try {
                // The lifecycle is wound down in order. A controller whose activity was already
                // finished or recreated can throw here, and the catch lets the loop go on to the
                // remaining screens.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    /** Registers PHONE, logs in on the login screen and opens the Mine tab of the main screen. */
    private MainActivity logInToMine() {
        // The password must be the same one passed to logIn on the next line.
        Backend.register(server, PHONE, "abc123");
        // Because this goes through open, the main screen always sits at index 0 of `opened`.
        MainActivity main = open(MainActivity.class, Backend.logIn(PHONE, "abc123"));
        // Switches the main screen to the Mine tab, whose entries every test clicks next.
        click(main, R.id.tiv_mine);
        idle();
        return main;
    }

    /** Taps a view and lets ButterKnife's click debouncer re-enable clicks. */
    private static void click(Activity a, int id) {
        // The idle that follows runs the tasks this click posted before the caller's next step,
        // including the debouncer's re-enable. Without it, a second click on the same screen could
        // be ignored.
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Runs the main looper's tasks that are due now without moving the clock, so delayed tasks
        // stay queued; loadMore uses idleFor when it needs time to pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextIntent() {
        // A one-element array lets the lambda store the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is handed
        // out once, in start order.
        Backend.await(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Opens the activity started last, which must be of the given type. */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = nextIntent();
        // Compares by class name, so a click that started a different screen fails here rather
        // than later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() creates, starts and resumes the activity. Keeping the controller is what lets
        // tearDown destroy it and lets tests pause, resume or recreate it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /**
     * Each call opens a fresh instance; tests call it twice to see a screen reload after other
     * steps.
     */
    private <T extends Activity> T fromMine(MainActivity main, int entry, Class<T> type) {
        click(main, entry);
        return next(type);
    }

    private static String text(Activity a, int id) {
        // Also reads EditText fields, since EditText is a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Clicks the view showing this text inside the latest dialog. */
    private static void pickInDialog(String label) {
        // Only the most recently created dialog is searched.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View found = find(dialog.getWindow().getDecorView(), label);
        // The label doubles as the failure message, so a missing choice is named in the report.
        assertTrue(label, found != null);
        found.performClick();
        idle();
    }

    private static View find(View v, String label) {
        // contentEquals compares characters whatever the CharSequence type, and the match must be
        // exact, so a longer text containing the label does not count.
        if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) {
            return v;
        }
        // Searches depth-first in child order and returns the first match. It returns null when
        // nothing matches, which the tests use to assert that a label is absent.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean loadingShown(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only a ProgressDialog owned by this activity and still showing counts. Dialogs of
            // other screens, or ones already dismissed, are ignored.
            if (d instanceof android.app.ProgressDialog && d.getOwnerActivity() == a && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Setup only: a form POST to the server as the logged-in user; returns the reply. */
    private JsonObject post(String path, String... kv) throws Exception {
        // Goes straight to the stub server and bypasses the app's own request code.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token is read from the app's "token" preferences, which login fills. Before login
        // this sends an empty header.
        c.setRequestProperty("x-auth-token", app.getSharedPreferences("token", 0).getString("x-auth-token", ""));
        StringBuilder body = new StringBuilder();
        // kv alternates names and values, so an odd count indexes past the end and throws. For
        // example, ("pwd", "024680") gives the body pwd=024680.
        for (int i = 0; i < kv.length; i += 2) {
            // Only values are URL-encoded, as UTF-8, so Chinese bank names survive. Names go out
            // as given.
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        // The body must be written before getInputStream, which sends the request. For an error
        // status, getInputStream throws IOException.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The reply must be a JSON object; anything else throws here.
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Orders a recharge on the recharge screen; WeChat is asked to pay the order it gets back. */
    private RechargeActivity recharge(MainActivity main, String money) {
        RechargeActivity recharge = fromMine(main, R.id.tv_recharge, RechargeActivity.class);
        // The recharge still needs the pay password the caller set with post; recharge itself does
        // not set it.
        type(recharge, R.id.recharge_money, money);
        type(recharge, R.id.recharge_pwd, PAY_PWD);
        click(recharge, R.id.recharge_commit);
        // Waits until the screen's private payData holds an order pay id, which is the point where
        // the order exists and WeChat payment can be answered.
        Backend.await(() -> payId(recharge) != null);
        return recharge;
    }

    private static String payId(RechargeActivity recharge) {
        try {
            // The field is private, so it is reached by reflection. Renaming it or changing its
            // type surfaces here as an AssertionError.
            java.lang.reflect.Field payData = RechargeActivity.class.getDeclaredField("payData");
            payData.setAccessible(true);
            Object data = payData.get(recharge);
            // Stays null until an order reply has been stored, which is the condition recharge
            // waits on.
            return data == null ? null : ((payBean.DataBean) data).getOrderPayId();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** WeChat's answer comes back through WXPayEntryActivity. */
    private void weChatAnswers() {
        // A fresh WXPayEntryActivity with no intent gets a default PayResp. Whether the app then
        // reports paid or unpaid depends only on the server, as the recharge test shows.
        open(WXPayEntryActivity.class, null).onResp(new PayResp());
    }

    private void rechargePaid(MainActivity main, String money) {
        RechargeActivity recharge = recharge(main, money);
        // The server must see the order paid before the answer arrives; in the other order the app
        // reports 订单未支付 and stays open.
        server.markPaid(payId(recharge));
        weChatAnswers();
        // The recharge screen closes on success, and the toast is checked only after that.
        Backend.await(recharge::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMineTabShowsTheProfileAndOpensPersonalInfo() {
        MainActivity main = logInToMine();
        // The profile loads asynchronously, so the phone number is waited for before the other
        // fields are read.
        Backend.await(() -> PHONE.equals(text(main, R.id.tv_phone)));
        assertEquals("未认证", text(main, R.id.tv_state));
        // A newly registered user starts with a zero balance.
        assertEquals("余额: 0.0元", text(main, R.id.tv_balance));
        UserInfoActivity info = fromMine(main, R.id.tv_user_info, UserInfoActivity.class);
        assertEquals(PHONE, text(info, R.id.user_phone));
        // The label must be absent anywhere in the user info screen's view tree.
        assertNull(find(info.getWindow().getDecorView(), "详细地址"));
    }

    @Test
    public void aboutUsShowsTheVersionAndTheAgreementLoadsWithoutASpinnerLeft() {
        // The release is put on the server before the about screen opens, so that screen's check
        // sees it.
        server.release("9.9", "修复若干问题", false, new byte[]{1});
        MainActivity main = logInToMine();
        AboutUsActivity about = fromMine(main, R.id.tv_about, AboutUsActivity.class);
        // Only the prefix is checked, since the version itself comes from the build.
        assertTrue(text(about, R.id.versionName).startsWith("当前版本:"));
        Backend.await(() -> "检测到新版本".equals(text(about, R.id.updataTv)));
        click(about, R.id.agreement);
        AgreementActivity agreement = next(AgreementActivity.class);
        WebView web = agreement.findViewById(R.id.agreementTv);
        // The agreement is loaded asynchronously, and getLastLoadData stays null until loadData is
        // called.
        Backend.await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("货主用户协议"));
        // The spinner shown while loading must be gone once the page is in.
        assertFalse(loadingShown(agreement));
        click(agreement, R.id.tv_tile_next);
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void bindACardThroughTheFourScreensThenWithdrawShowsIt() {
        // Two bank types, so picking list position 1 selects 乙银行.
        server.bankTypes("甲银行", "乙银行");
        MainActivity main = logInToMine();
        WithdrawActivity withdraw = fromMine(main, R.id.tv_withdraw, WithdrawActivity.class);
        Backend.await(() -> "未绑定银行卡".equals(text(withdraw, R.id.withdraw_bank)));
        click(withdraw, R.id.withdraw_commit);
        // With no card bound, the withdraw commit stops at this toast.
        assertEquals("请先绑定银行卡", ShadowToast.getTextOfLatestToast());

        BankCardActivity cards = fromMine(main, R.id.tv_bank, BankCardActivity.class);
        click(cards, R.id.bank_add);
        AddBackCardActivity add = next(AddBackCardActivity.class);
        // The name field starts empty for this newly registered user.
        assertEquals("", text(add, R.id.name));
        click(add, R.id.next);
        assertEquals("请输入银行卡卡号", ShadowToast.getTextOfLatestToast());
        // The card ends in 3445, which the withdraw screen shows later.
        type(add, R.id.cardNo, "6222020200112233445");
        click(add, R.id.next);
        WriteBackCardActivity write = next(WriteBackCardActivity.class);
        click(write, R.id.next);
        assertEquals("请选择银行", ShadowToast.getTextOfLatestToast());

        // The bank list is opened by hand from the intent the click started. Its result is then
        // handed back with receiveResult using that same intent, so the write screen gets it as
        // the answer to its own request.
        click(write, R.id.backLinear);
        Intent pick = nextIntent();
        BackListActivity banks = open(BackListActivity.class, pick);
        ListView list = banks.findViewById(R.id.listView);
        Backend.await(() -> list.getAdapter().getCount() == 2);
        // Position 1 with id 1 is the second bank, 乙银行.
        list.performItemClick(null, 1, 1);
        assertTrue(banks.isFinishing());
        // Uses the result the list screen set before it finished.
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        assertEquals("乙银行", text(write, R.id.backName));
        click(write, R.id.cardTypeLinear);
        pickInDialog("储蓄卡");
        click(write, R.id.next);
        BindCardResultActivity result = next(BindCardResultActivity.class);
        // The result screen joins the bank and the card type with a space.
        assertEquals("乙银行 储蓄卡", text(result, R.id.result_bank));

        WithdrawActivity again = fromMine(main, R.id.tv_withdraw, WithdrawActivity.class);
        // The bank is shown with the last four digits of the card: 6222020200112233445 gives 3445.
        Backend.await(() -> "乙银行(3445)".equals(text(again, R.id.withdraw_bank)));
    }

    @Test
    public void myBankCardsListEveryBoundCardOnReturn() throws Exception {
        MainActivity main = logInToMine();
        BankCardActivity cards = fromMine(main, R.id.tv_bank, BankCardActivity.class);
        // The empty view must show before any card exists, so the reload below is what brings in
        // the cards.
        Backend.await(() -> cards.findViewById(R.id.bank_empty).getVisibility() == View.VISIBLE);
        // Two cards are bound on the server while the list screen is already open.
        post("/user/bank/boundUserBank", "type", "招商银行", "num", "6225880011223344", "remark", "储蓄卡");
        post("/user/bank/boundUserBank", "type", "中国银行", "num", "6013820055667788", "remark", "储蓄卡");
        // The last controller is the bank card screen; pausing and resuming it makes it load the
        // list again.
        opened.get(opened.size() - 1).pause().resume();
        ListView list = cards.findViewById(R.id.bank_list);
        Backend.await(() -> list.getAdapter().getCount() == 2);
        // Row 1 is built straight from the adapter, without layout, to check the second card
        // bound.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("中国银行", ((TextView) row.findViewById(R.id.bank_name)).getText().toString());
        // The tail is the card's last four digits: 6013820055667788 gives 7788.
        assertEquals("尾号7788", ((TextView) row.findViewById(R.id.bank_tail)).getText().toString());
        assertEquals(View.GONE, cards.findViewById(R.id.bank_empty).getVisibility());
    }

    @Test
    public void aRechargeChecksThePayPasswordAndIsUnpaidUntilWeChatPaysIt() throws Exception {
        MainActivity main = logInToMine();
        // The pay password is set on the server first, since the recharge checks against it.
        post("/user/payPwdSet", "pwd", PAY_PWD);
        RechargeActivity empty = fromMine(main, R.id.tv_recharge, RechargeActivity.class);
        // An empty amount is rejected before the password is looked at.
        click(empty, R.id.recharge_commit);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(empty, R.id.recharge_money, "100");
        // PAY_PWD without its leading zero must be refused.
        type(empty, R.id.recharge_pwd, "24680");
        click(empty, R.id.recharge_commit);
        awaitToast("支付密码错误");

        RechargeActivity recharge = recharge(main, "100");
        // The order exists but is unpaid, so the screen must stay open.
        weChatAnswers();
        awaitToast("订单未支付");
        assertFalse(recharge.isFinishing());
        server.markPaid(payId(recharge));
        weChatAnswers();
        awaitToast("充值成功");
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void theWalletShowsTheRechargedAmountNotThePayPassword() throws Exception {
        MainActivity main = logInToMine();
        post("/user/payPwdSet", "pwd", PAY_PWD);
        rechargePaid(main, "100");
        // Index 0 is the main screen; pausing and resuming it reloads the balance. The main screen
        // shows one decimal place, while the wallet below shows two.
        opened.get(0).pause().resume();
        Backend.await(() -> "余额: 100.0元".equals(text(main, R.id.tv_balance)));
        WalletActivity wallet = fromMine(main, R.id.tv_wallet, WalletActivity.class);
        Backend.await(() -> "100.00".equals(text(wallet, R.id.wallet_balance)));
        // The total and the count cover the single paid recharge.
        Backend.await(() -> text(wallet, R.id.wallet_total).equals("累计充值100.0元,共1笔"));
    }

    @Test
    public void walletDetailsListEveryRecordAndShowOne() throws Exception {
        MainActivity main = logInToMine();
        post("/user/payPwdSet", "pwd", PAY_PWD);
        rechargePaid(main, "100");
        // Two paid recharges give the two records the list must show.
        rechargePaid(main, "50");
        WalletDetailActivity details = fromMine(main, R.id.tv_wallet_detail, WalletDetailActivity.class);
        ListView list = details.findViewById(R.id.detail_list);
        Backend.await(() -> list.getAdapter().getCount() == 2);
        // Tapping the first record opens a dialog whose text includes 账户充值.
        list.performItemClick(null, 0, 0);
        Backend.await(() -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "账户充值") != null);
    }

    @Test
    public void withdrawChecksThePayPasswordThenTakesTheMoney() throws Exception {
        MainActivity main = logInToMine();
        // A bound card and a paid balance of 100 are needed before a withdrawal can go through.
        post("/user/bank/boundUserBank", "type", "招商银行", "num", "6225880011223344", "remark", "储蓄卡");
        post("/user/payPwdSet", "pwd", PAY_PWD);
        rechargePaid(main, "100");
        WithdrawActivity withdraw = fromMine(main, R.id.tv_withdraw, WithdrawActivity.class);
        Backend.await(() -> text(withdraw, R.id.withdraw_bank).startsWith("招商银行"));
        type(withdraw, R.id.withdraw_money, "30");
        // Wrong password first: the right one typed next must still work on the same screen.
        type(withdraw, R.id.withdraw_pwd, "24680");
        click(withdraw, R.id.withdraw_commit);
        awaitToast("支付密码错误");
        type(withdraw, R.id.withdraw_pwd, PAY_PWD);
        click(withdraw, R.id.withdraw_commit);
        awaitToast("提现申请已提交");
        assertTrue(withdraw.isFinishing());
        WalletActivity wallet = fromMine(main, R.id.tv_wallet, WalletActivity.class);
        // 100 recharged minus 30 withdrawn leaves 70.00.
        Backend.await(() -> "70.00".equals(text(wallet, R.id.wallet_balance)));
    }

    @Test
    public void feedbackWithATypeAndTwoPicturesIsSent() throws Exception {
        MainActivity main = logInToMine();
        FeedbackActivity feedback = fromMine(main, R.id.tv_feedback, FeedbackActivity.class);
        // Commit is refused until a feedback type is chosen.
        click(feedback, R.id.feedback_commit);
        assertEquals("请选择反馈问题原因", ShadowToast.getTextOfLatestToast());
        click(feedback, R.id.feedback_type_linear);
        pickInDialog("投诉");
        assertEquals("投诉", text(feedback, R.id.feedback_type));
        LinearLayout images = feedback.findViewById(R.id.feedback_images);
        for (int i = 0; i < 2; i++) {
            // Each pass writes four bytes to a temporary .jpg file and clicks the image slot in
            // the last child, which starts a picker. The file's Uri is then passed back as that
            // picker's result.
            File picture = File.createTempFile("feedback", ".jpg");
            Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            images.getChildAt(images.getChildCount() - 1).findViewById(R.id.iv).performClick();
            shadowOf(feedback).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // Two pictures plus the trailing slot used to add more.
        assertEquals(3, images.getChildCount());
        images.getChildAt(0).performClick();
        // Tapping the first picture starts a viewer. Entry 1 of its extra_image list must be a
        // file Uri of a file that exists.
        Uri shown = Uri.parse(nextIntent().getStringArrayListExtra("extra_image").get(1));
        assertEquals("file", shown.getScheme());
        assertTrue(new File(shown.getPath()).isFile());
        type(feedback, R.id.feedback_content, "司机迟到了两个小时");
        type(feedback, R.id.feedback_contact, PHONE);
        click(feedback, R.id.feedback_commit);
        awaitToast("提交成功");
        // The screen closes once the server accepts the feedback.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aFriendRegisteringWithTheInviteCodeCreditsTheInviter() throws Exception {
        MainActivity main = logInToMine();
        FriendActivity friend = fromMine(main, R.id.tv_friend, FriendActivity.class);
        // The link is loaded asynchronously and carries the invite code after code=.
        Backend.await(() -> text(friend, R.id.friend_link).contains("/invite?code="));
        Backend.await(() -> "已邀请0位好友,获得0积分".equals(text(friend, R.id.friend_earned)));
        click(friend, R.id.friend_copy);
        assertEquals("邀请链接已复制", ShadowToast.getTextOfLatestToast());
        String link = text(friend, R.id.friend_link);
        // The code is everything after code=; the 5 is the length of code=.
        String code = link.substring(link.indexOf("code=") + 5);
        // The link itself is fetched from the server, and the page it returns must show the same
        // code.
        try (InputStream in = new URL(link).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("邀请码: " + code));
        }
        String phone = "13800000010";
        post("/user/sendShortmessageCode", "userAccount", phone, "type", "1");
        // A second user registers with the SMS code read from the stub server and the inviter's
        // code, which must credit the inviter.
        post("/user/register", "userAccount", phone, "identifyingCode", server.smsCode(phone), "password", "x", "inviteCode", code);
        FriendActivity again = fromMine(main, R.id.tv_friend, FriendActivity.class);
        // A fresh friend screen must count the new invite and its points.
        Backend.await(() -> "已邀请1位好友,获得50积分".equals(text(again, R.id.friend_earned)));
    }

    @Test
    public void pointsShowTheBalanceAndEveryRule() {
        MainActivity main = logInToMine();
        PointActivity points = fromMine(main, R.id.tv_point, PointActivity.class);
        ListView rules = points.findViewById(R.id.point_rules);
        // More than one rule has to arrive before the first one is tapped.
        Backend.await(() -> rules.getAdapter().getCount() > 1);
        // The point total must be digits only.
        Backend.await(() -> text(points, R.id.point_total).matches("\\d+"));
        rules.performItemClick(null, 0, 0);
        awaitToast("已获得100积分");
    }

    /**
     * Setup only: three orders with a driver, all receipts confirmed; the first two evaluated 好评 and 差评;
     * the driver evaluated the shipper of each: 中评, 中评, 好评.
     */
    private void threeFinishedOrdersTwoEvaluated() throws Exception {
        // Levels 2 and 0 stand for the two shipper evaluations named in the comment above, and
        // null leaves the third order unevaluated.
        finishedOrders("2", "0", null);
    }

    /** Setup only: an order with a driver, receipt confirmed, for each level; the shipper evaluates it at that level unless null. */
    private void finishedOrders(String... levels) throws Exception {
        // One driver carries every order; the returned vehicle id is sent as the carrier.
        int vehicle = server.addDriver("13900000001", "李师傅", "苏A12345");
        for (String level : levels) {
            // The city and area ids produce the from and to addresses that the evaluation test
            // expects on a row.
            post("/consignor/shiprequest", "goodsName", "钢材", "price", "800", "deposit", "100",
                    "loadingAddressCityID", "320100", "loadingAddressAreaID", "320102", "unloadingAddressCityID", "310100",
                    "unloadingAddressAreaID", "310101", "carrier", "" + vehicle);
            // The first order in the list is taken as the one just placed, so this relies on the
            // newest order being listed first.
            String order = post("/consignor/listallorder").getAsJsonArray("data").get(0).getAsJsonObject().get("orderId").getAsString();
            post("/consignor/confirmreceipt", "orderId", order);
            // Following the comment above, the driver's first argument is 2 for the order the
            // shipper leaves unevaluated and 1 for the others.
            server.driverEvaluates(order, level == null ? 2 : 1, 4, 5, 3, "按时付款");
            // An order skipped here stays among the orders to evaluate.
            if (level != null) {
                post("/consignor/addEvaluate", "orderId", order, "evaluate", level, "goodsInfo", "4", "attitude", "5",
                        "standard", "3");
            }
        }
    }

    /** The fragments of that type on the screen, its pages' own pages included. */
    private static List<Fragment> fragments(MineEvaluateActivity a, Class<?> type) {
        return fragments(a.getSupportFragmentManager(), type);
    }

    /**
     * Walks each fragment's child manager as well, so fragments nested inside pager pages are
     * found. Results come in manager order, parents before their children.
     */
    private static List<Fragment> fragments(FragmentManager fm, Class<?> type) {
        List<Fragment> out = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                out.add(f);
            }
            out.addAll(fragments(f.getChildFragmentManager(), type));
        }
        return out;
    }

    private static int rows(Fragment f, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) f.getView().findViewById(list)).getAdapter();
        // A list with no adapter yet counts as 0 rows, so wait conditions don't throw before the
        // first load.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void evaluationsShowTheSummaryTheFilteredTabsAndTheOrdersToEvaluate() throws Exception {
        MainActivity main = logInToMine();
        threeFinishedOrdersTwoEvaluated();
        MineEvaluateActivity evaluate = fromMine(main, R.id.tv_evaluate, MineEvaluateActivity.class);
        // Three evaluations from the driver arrive, and 33% matches the one 好评 among them (1 of
        // 3).
        Backend.await(() -> "3条评价".equals(text(evaluate, R.id.commentNumber)));
        assertEquals("33%", text(evaluate, R.id.commentStar));
        List<Fragment> lists = fragments(evaluate, PubEvaluateFragment.class);
        Fragment all = null;
        Fragment good = null;
        Fragment given = null;
        for (Fragment f : lists) {
            // Fragments are told apart by their position argument: 0 is the all tab and 1 the good
            // tab. One without arguments gets -1 and is the list of evaluations given.
            int position = f.getArguments() == null ? -1 : f.getArguments().getInt("position");
            all = position == 0 ? f : all;
            good = position == 1 ? f : good;
            given = position == -1 ? f : given;
        }
        // Effectively final copies, so the lambdas below can use them.
        Fragment allTab = all;
        Fragment goodTab = good;
        // All three evaluations, and only one under the good tab.
        Backend.await(() -> rows(allTab, R.id.recycleview) == 3 && rows(goodTab, R.id.recycleview) == 1);
        RecyclerView.Adapter adapter = ((RecyclerView) allTab.getView().findViewById(R.id.recycleview)).getAdapter();
        // Row 0 is built and bound by hand so its views can be read without a layout pass.
        RecyclerView.ViewHolder row = adapter.createViewHolder((ViewGroup) allTab.getView(), adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        assertEquals("南京市玄武区", ((TextView) row.itemView.findViewById(R.id.fromAddress)).getText().toString());
        assertEquals("上海市黄浦区", ((TextView) row.itemView.findViewById(R.id.toAddress)).getText().toString());
        // The driver's name and the goods, as set up in finishedOrders.
        assertEquals("李师傅 /钢材", ((TextView) row.itemView.findViewById(R.id.details)).getText().toString());
        Fragment givenTab = given;
        // The two evaluations the shipper gave.
        Backend.await(() -> rows(givenTab, R.id.recycleview) == 2);

        List<Fragment> orders = fragments(evaluate, ManagerEvaluateFragment.class);
        // The first orders list holds the one order left to evaluate and the second holds the two
        // already evaluated.
        Backend.await(() -> rows(orders.get(0), R.id.pullRecycleview) == 1 && rows(orders.get(1), R.id.pullRecycleview) == 2);

        ActivityController<?> screen = opened.get(opened.size() - 1);
        // The recreated screen restores its fragments as new instances, so they are looked up
        // again from the new activity.
        screen.recreate(); // as on a configuration change
        for (Fragment f : fragments((MineEvaluateActivity) screen.get(), PubEvaluateFragment.class)) {
            if (f.getArguments() == null) {
                // The restored given list must load its rows again.
                Backend.await(() -> rows(f, R.id.recycleview) == 2);
            }
        }
        Backend.await(() -> "3条评价".equals(text((Activity) screen.get(), R.id.commentNumber)));
    }

    /** Pulls up for the next page and waits until the list has taken the reply. */
    private static void loadMore(BGARefreshLayout refresh) {
        // Starts a load-more, then advances the main looper clock 100 ms on each check so delayed
        // tasks run, until the layout is no longer loading.
        refresh.beginLoadingMore();
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return !refresh.isLoadingMore();
        });
    }

    @Test
    public void evaluationListsAskAgainForAFailedPageAndAFailedRefreshLeavesNoOldRows() throws Exception {
        MainActivity main = logInToMine();
        // Eleven nulls make eleven orders, none evaluated by the shipper.
        finishedOrders(new String[11]);
        MineEvaluateActivity evaluate = fromMine(main, R.id.tv_evaluate, MineEvaluateActivity.class);
        Fragment toEvaluate = fragments(evaluate, ManagerEvaluateFragment.class).get(0);
        BGARefreshLayout refresh = toEvaluate.getView().findViewById(R.id.bgaRefreshLayout);
        // The first page stops at 10 of the 11 orders.
        Backend.await(() -> rows(toEvaluate, R.id.pullRecycleview) == 10);
        String noServer = "http://127.0.0.1:1";
        // ConfigManager is a singleton, so the app's requests go to port 1 and fail until the
        // address is set back.
        ConfigManager.getInstance().setServer(noServer);
        loadMore(refresh);
        awaitToast("网络请求超时,请稍后重试!");
        ConfigManager.getInstance().setServer("http://127.0.0.1:" + server.port());
        loadMore(refresh);
        // After the failed page, the next load-more must ask for the same page again: 10 + 1 = 11
        // rows, with nothing skipped.
        assertEquals(11, rows(toEvaluate, R.id.pullRecycleview));
        Fragment received = fragments(evaluate, PubEvaluateFragment.class).get(0);
        // The first evaluation list holds all eleven driver evaluations.
        Backend.await(() -> rows(received, R.id.recycleview) == 11);
        ConfigManager.getInstance().setServer(noServer);
        // Refreshes on both lists fail while the server address is bad.
        refresh.beginRefreshing();
        awaitToast("网络请求超时,请稍后重试!");
        ((BGARefreshLayout) received.getView().findViewById(R.id.bgaRefreshLayout)).beginRefreshing();
        awaitToast("网络请求超时,请稍后重试!");
        // One second of main looper time lets delayed updates finish before the views are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A failed refresh must leave no rows from before, in either list.
        assertEquals(0, ((ViewGroup) toEvaluate.getView().findViewById(R.id.pullRecycleview)).getChildCount());
        assertEquals(0, ((ViewGroup) received.getView().findViewById(R.id.recycleview)).getChildCount());
    }
}
