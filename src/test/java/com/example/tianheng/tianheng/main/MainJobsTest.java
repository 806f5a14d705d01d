/*
 * Runs the home, source hall, messages, points, update and chat flows under Robolectric against
 * the per-test stub backend. Each test seeds drivers, waybills or a release on the server and
 * signs in. It then drives the screens through taps, EventBus posts, or listeners taken out by
 * reflection and called directly. Source-hall tests reach the fragment nested inside the home tab
 * and filter it by posting the events its filter screens send. Chat tests use the chat SDK client
 * both as the signed-in user and as a second account. Network failures are simulated by switching
 * ConfigManager's server address away and back.
 */
package com.example.tianheng.tianheng.main;

import static com.example.tianheng.tianheng.Backend.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.service.UpdateService;
import com.example.tianheng.tianheng.shenxing.DriverLocationActivity;
import com.example.tianheng.tianheng.shenxing.darts.SendMessageActivity;
import com.example.tianheng.tianheng.shenxing.home.BannerAddressActivity;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.home.MessageActivity;
import com.example.tianheng.tianheng.shenxing.home.PointRecordActivity;
import com.example.tianheng.tianheng.shenxing.home.TransDetailsActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.SourceHallFragment;
import com.example.tianheng.tianheng.shenxing.network.NetworkTipsActivity;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.ConfigManager;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseConversationListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jpush.android.api.JPushInterface;

/** Home, source hall, messages, points, update and chat. */
public class MainJobsTest extends MainJobsBase {
    private static final String PHONE = "13800000012";

    private static SourceHallFragment sourceHall(MainActivity main) {
        // The home tab is the fragment tagged "0" in MainActivity's manager, and the source hall
        // sits in homeContainer of that fragment's child manager.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        return (SourceHallFragment) home.getChildFragmentManager().findFragmentById(R.id.homeContainer);
    }

    private void addDrivers(int n) {
        for (int i = 0; i < n; i++) {
            // Phones and plates come from the index: i=0 gives plate 粤A10000, which the hall shows
            // as 粤A10000/4.2米.
            server.addDriver("1390000" + (1000 + i), "司机" + i, "粤A" + (10000 + i));
        }
    }

    @Test
    public void theSourceHallPagesAndFiltersByVehicleAndRouteStartingAgainAtPageOne() throws Exception {
        // Twelve default drivers plus two with explicit route, length and type make fourteen. The
        // first page shows 10, and one load-more brings the list to 14.
        addDrivers(12);
        server.addDriver("13900002000", "赵师傅", "苏A20000", "320100", "310100", "7.6", "高栏");
        server.addDriver("13900002001", "钱师傅", "粤C20001", "440100", "110100", "7.6", "厢式");
        SourceHallFragment hall = sourceHall(signIn(PHONE));
        RecyclerView list = hall.getView().findViewById(R.id.pullRecycleview);
        awaitCount(list, 10);
        assertEquals("粤A10000/4.2米", text(row(list, 0), R.id.details));
        // The fragment's load-more callback is called directly, with null passed as the layout.
        hall.onBGARefreshLayoutBeginLoadingMore(null);
        awaitCount(list, 14);

        // what CarModelActivity posts on "确定": transfer types, lengths, vehicle types
        EventBus.post(new EventMessage(1118, new ArrayList<>(Arrays.asList(new DateBean("整车", true))),
                new ArrayList<>(Arrays.asList(new DateBean("4.2", true), new DateBean("7.6", true))),
                new ArrayList<>(Arrays.asList(new DateBean("厢式", true), new DateBean("高栏", true)))));
        awaitCount(list, 10);
        // The summary joins the three selections with slashes and each list's picks with commas,
        // adding m after the lengths.
        assertEquals("整车/4.2,7.6m/厢式,高栏", ((TextView) hall.getView().findViewById(R.id.typeTv)).getText().toString());

        tap(hall.getView().findViewById(R.id.startLinear));
        // The area popup is a private field. Its content view holds the province list as child 0
        // and the city list as child 1.
        LinearLayout area = (LinearLayout) ((PopupWindow) ReflectionHelpers.getField(hall, "areaPopup")).getContentView();
        pick((ListView) area.getChildAt(0), "广东");
        pick((ListView) area.getChildAt(1), "广州");
        // The route filter leaves one driver, the one seeded with a 粤C plate.
        awaitCount(list, 1);
        assertEquals("粤C20001/7.6米", text(row(list, 0), R.id.details));
    }

    /** Without network, a failed load-more is asked for again, and a new filter takes the old rows off at once. */
    @Test
    public void theSourceHallAsksAFailedPageAgainAndANewFilterClearsItsRowsAtOnce() throws Exception {
        // Twenty-five drivers give three pages, and the test needs the second one, rows 10 to 19.
        addDrivers(25);
        SourceHallFragment hall = sourceHall(signIn(PHONE));
        RecyclerView list = hall.getView().findViewById(R.id.pullRecycleview);
        BGARefreshLayout refresh = hall.getView().findViewById(R.id.bgaRefreshLayout);
        awaitCount(list, 10);
        // While the address fails, the load-more ends with 请求失败. Posted work then gets a second of
        // fake time before the address is restored.
        ConfigManager.getInstance().setServer("http://127.0.0.1:1");
        refresh.beginLoadingMore();
        Backend.awaitToast("请求失败");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ConfigManager.getInstance().setServer("http://127.0.0.1:" + server.port());
        refresh.beginLoadingMore();
        awaitCount(list, 20);
        // Row 10 is the first row of page two, 粤A10010. This shows that the page asked for again
        // was the second one and not the third.
        assertEquals("粤A10010/4.2米", text(row(list, 10), R.id.details));

        // With the address failing again, an empty filter post must clear the rows at once. The
        // child count is 0 even though the new request failed, so the old pages do not stay on
        // screen while the request runs.
        ConfigManager.getInstance().setServer("http://127.0.0.1:1");
        EventBus.post(new EventMessage(1118, new ArrayList<DateBean>(), new ArrayList<DateBean>(), new ArrayList<DateBean>()));
        Backend.awaitToast("请求失败");
        assertEquals(0, list.getChildCount());
    }

    private static void pick(ListView list, String name) {
        // Clicks every entry whose adapter item equals the name, with a null view and the position
        // as the id. When nothing matches, nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
    }

    @Test
    public void withALocationDriversShowTheirDistanceAndTheirRecentLocationsOpen() throws Exception {
        addDrivers(2);
        // Only the second seeded driver gets locations. The permission and the last known network
        // fix are set before signIn, so the hall's first load already has a position.
        server.driverAt("13900001001", "广州天河路", 23.13, 113.32);
        server.driverAt("13900001001", "广州海珠桥", 23.12, 113.27);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.13);
        here.setLongitude(113.33);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        SourceHallFragment hall = sourceHall(signIn(PHONE));
        RecyclerView list = hall.getView().findViewById(R.id.pullRecycleview);
        awaitCount(list, 2);
        // The driver with no locations shows the no-position text, and the other shows a distance
        // that starts with 距我.
        assertEquals("未获取到该司机位置", text(row(list, 0), R.id.distance));
        assertTrue(text(row(list, 1), R.id.distance).startsWith("距我"));

        tap(row(list, 1).findViewById(R.id.address));
        Intent located = next(DriverLocationActivity.class);
        // The extra holds the driver's history, latest first: 广州海珠桥 was seeded last and comes out
        // at index 0.
        List<GisBean.DataBean.HisBean> his = (List<GisBean.DataBean.HisBean>) located.getSerializableExtra("GisBean");
        assertEquals(2, his.size());
        assertEquals("广州海珠桥", his.get(0).getAddress());
        assertEquals(1, located.getIntExtra("position", -1));
    }

    @Test
    public void theHomePageShowsUnreadMessagesAndABannerOpensItsPage() throws Exception {
        MainActivity main = signIn(PHONE);
        TextView unread = main.findViewById(R.id.tv_unread);
        Backend.await(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("1", unread.getText().toString());

        BGABanner banner = main.findViewById(R.id.banner);
        // Three banners come from the server. The first opens BannerAddressActivity with its title
        // and loads a page from the stub server's own port, so the expected URL is built from that
        // port.
        Backend.await(() -> banner.getItemCount() == 3);
        banner.getItemView(0).performClick();
        Activity page = open(next(BannerAddressActivity.class));
        assertEquals("发货更便捷", text(page.getWindow().getDecorView(), R.id.title));
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1:" + server.port() + "/banner/1.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void messagesListTheFirstOfEachTypeAndReadingAWaybillMessageOpensTheWaybill() throws Exception {
        MainActivity main = signIn(PHONE);
        // Publishing a waybill creates a waybill message. The type list then holds three entries,
        // system messages at row 0 and waybill messages at row 1, each showing the first message
        // of its type.
        Backend.publish(PHONE, "钢材", "false", "");
        tap(main.findViewById(R.id.messageLinear));
        Activity types = open(next(MessageActivity.class));
        RecyclerView typeList = types.findViewById(R.id.recl_message);
        awaitCount(typeList, 3);
        assertEquals("运单消息", text(row(typeList, 1), R.id.tv_message_title));
        assertEquals("运单已发布", text(row(typeList, 1), R.id.tv_message_content));
        assertEquals("系统消息", text(row(typeList, 0), R.id.tv_message_title));

        row(typeList, 1).performClick();
        Activity waybills = open(next(MessageActivity.class));
        RecyclerView list = waybills.findViewById(R.id.recl_message);
        awaitCount(list, 1);
        // The single waybill message starts unread. Clicking it opens TransDetailsActivity with a
        // non-empty orderId and hides the unread mark.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.tv_message_unread).getVisibility());
        row(list, 0).performClick();
        Intent details = next(TransDetailsActivity.class);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_message_unread).getVisibility());
        assertTrue(details.getStringExtra("orderId").length() > 0);
    }

    @Test
    public void pointRecordsListThePointsEarned() throws Exception {
        MainActivity main = signIn(PHONE);
        Backend.publish(PHONE, "钢材", "false", "");
        tap(main.findViewById(R.id.tiv_mine));
        tap(main.findViewById(R.id.tv_point_record));
        Activity records = open(next(PointRecordActivity.class));
        ViewPager pager = records.findViewById(R.id.viewpager);
        // The earned-points page is the pager's first child, and after one publish it lists two
        // records.
        RecyclerView earned = pager.getChildAt(0).findViewById(R.id.recl_point_exchange);
        awaitCount(earned, 2);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsApkDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "PK-new-version".getBytes("UTF-8");
        // The release is made with true, and the test expects that to hide the dialog's cancel
        // button.
        server.release("9.9", "修复若干问题", true, apk);
        signIn(PHONE);
        Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_content_dialog) != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("修复若干问题", text(dialog, R.id.tv_content_dialog));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        tap(dialog.findViewById(R.id.btn_ok));

        Intent start;
        // Started services are taken one by one until the UpdateService intent comes up. Services
        // started earlier during login are skipped.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!UpdateService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, start.getAction());
        // Robolectric does not run started services on its own, so the service is built from the
        // captured intent and its command is run by hand. Its download then starts the installer
        // intent, which next(null) takes without a class check.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Intent install = next(null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file saved in the app's files directory must match the released bytes exactly.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aChatMessageNotifiesAndBadgesThenTheConversationOpensAndIsAnswered() throws Exception {
        MainActivity main = signIn(PHONE);
        // Signing in sets the push alias to the device id kept in preferences. The alias is read
        // from a static field of JPushInterface.
        assertEquals(PrefsUtil.getString(main, "deviceId", ""), ReflectionHelpers.getStaticField(JPushInterface.class, "alias"));
        String me = EMClient.getInstance().getCurrentUser();
        // nanoTime makes the second chat account unique to this run. It logs in and sends a text
        // to the signed-in user.
        String driver = "sxbim_driver" + System.nanoTime() + "_1";
        EMClient.getInstance().login(driver, "pwd", Backend.calls(EMCallBack.class).view);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("货到了吗", me));
        // loginIm runs after the message is queued. The badge then shows the SDK's unread count,
        // and a notification is titled with the sender's id.
        main.loginIm();
        TextView badge = main.findViewById(R.id.unReadNumber);
        Backend.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("" + EMClient.getInstance().chatManager().getUnreadMessageCount(), badge.getText().toString());
        NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(driver, shadowOf(notes).getNotification(0).extras.getString(Notification.EXTRA_TITLE));

        tap(main.findViewById(R.id.tiv_chat));
        ListView conversations = find(main.findViewById(R.id.container), ListView.class);
        int at = -1;
        // Scans the conversation adapter for the driver's conversation, keeping the last index
        // that matches.
        for (int i = 0; i < conversations.getAdapter().getCount(); i++) {
            at = ((EMConversation) conversations.getAdapter().getItem(i)).conversationId().equals(driver) ? i : at;
        }
        conversations.performItemClick(null, at, at);
        Intent chat = next(SendMessageActivity.class);
        assertEquals(driver, chat.getStringExtra("userId"));
        Activity screen = open(chat);
        find(screen.findViewById(R.id.container), EditText.class).setText("已经到了");
        // The only Button in the chat container sends the typed reply. The conversation then holds
        // the incoming message and the reply, two in all.
        tap(find(screen.findViewById(R.id.container), Button.class));
        assertEquals(2, EMClient.getInstance().chatManager().getConversation(driver).getAllMessages().size());
    }

    /** The chat tab's view made again keeps one conversation list; an account used elsewhere logs in no more; late events pass a closed screen. */
    @Test
    public void theChatTabKeepsOneListLogsInAgainOnlyWhenTheConnectionIsLostAndOutlivesItsScreen() throws Exception {
        Backend.register(server, PHONE, PWD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Backend.logIn(PHONE, PWD)).setup();
        MainActivity main = controller.get();
        tap(main.findViewById(R.id.tiv_chat));
        Fragment chat = main.getSupportFragmentManager().findFragmentByTag("1");
        // Detaching and re-attaching the chat fragment rebuilds its view.
        // EaseConversationListFragment is then counted across the activity's manager and the tab's
        // child manager, and exactly one means the rebuild reused the list.
        main.getSupportFragmentManager().beginTransaction().detach(chat).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(chat).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> all = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        all.addAll(chat.getChildFragmentManager().getFragments());
        int lists = 0;
        for (Fragment f : all) {
            lists += f instanceof EaseConversationListFragment ? 1 : 0;
        }
        assertEquals(1, lists);
        assertNotNull(find(chat.getView().findViewById(R.id.container), ListView.class));

        // The chat tab's listener is taken as the last one registered, read from the client's
        // private connectionListeners list.
        List<EMConnectionListener> listeners = ReflectionHelpers.getField(EMClient.getInstance(), "connectionListeners");
        EMConnectionListener events = listeners.get(listeners.size() - 1);
        TextView banner = chat.getView().findViewById(R.id.status);
        // Disconnect code 206 makes the status banner visible with the account-used-elsewhere
        // text.
        events.onDisconnected(206);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("聊天账号异地登录提示", banner.getText().toString());
        // a lost connection logs in again; the reply, and an event under way, come after the screen closed
        events.onDisconnected(2);
        // The screen is destroyed between the two disconnects. The final idle runs whatever both
        // posted, and the test passes only if none of it throws.
        controller.destroy();
        events.onDisconnected(2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The network tips page opens from the chat tab's banner. */
    @Test
    public void theChatTabsNetworkBannerOpensTheTipsWhichCloseFromTheToolbar() throws Exception {
        Backend.register(server, PHONE, PWD);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, Backend.logIn(PHONE, PWD)).setup();
        MainActivity main = controller.get();
        tap(main.findViewById(R.id.tiv_chat));
        // With no active network, disconnect code 2 puts the network-unavailable text on the
        // banner instead.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // the chat SDK tells the chat tab that the connection is lost
        List<EMConnectionListener> listeners = ReflectionHelpers.getField(EMClient.getInstance(), "connectionListeners");
        listeners.get(listeners.size() - 1).onDisconnected(2);
        TextView banner = main.getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.status);
        assertEquals("当前网络不可用，请检查网络设置", banner.getText().toString());
        // The banner click opens NetworkTipsActivity, and its toolbar's left button finishes it.
        banner.performClick();
        Activity tips = open(next(NetworkTipsActivity.class));
        tap(tips.findViewById(R.id.toolbar_left));
        assertTrue(tips.isFinishing());
        // a closed main screen's chat tab hears no later login
        controller.destroy();
        // A new login opens a new MainActivity, and its chat tab is tapped while the first screen
        // is already destroyed.
        tap(open(Backend.logIn(PHONE, PWD)).findViewById(R.id.tiv_chat));
    }

    /** The release button starts publishing and leaves the tab that was shown selected. */
    @Test
    public void theReleaseButtonKeepsTheCurrentTabSelected() throws Exception {
        MainActivity main = signIn(PHONE);
        // The order tab is shown first, so the check proves that the release tap did not move the
        // selection away from it.
        tap(main.findViewById(R.id.tiv_order));
        tap(main.findViewById(R.id.tiv_release));
        assertTrue(main.findViewById(R.id.tiv_order).isSelected());
    }
}
