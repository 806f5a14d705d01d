package com.example.tianheng.tianheng.waybill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.darts.contract.PayCallbacks;
import com.example.tianheng.tianheng.shenxing.darts.request.ShipRequestPayRequest;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.home.UserEvaluateActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.FollowTransOrderFragment;
import com.example.tianheng.tianheng.shenxing.home.TransDetailsActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.OrderListFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.SourceHallFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.TransOrderFragment;
import com.example.tianheng.tianheng.shenxing.home.presenter.EvaluateRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.OrderPresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.EvaluatePresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.OrderContracts;
import com.example.tianheng.tianheng.shenxing.login.request.LoginApi;
import com.example.tianheng.tianheng.shenxing.login.request.callback.LoginContract;
import com.example.tianheng.tianheng.shenxing.register.account.RegisterPresenter;
import com.example.tianheng.tianheng.shenxing.register.account.contract.AccountPresenter;
import com.example.tianheng.tianheng.util.JsonUtil;
import com.example.tianheng.tianheng.util.Md5Util;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.view.StarBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/**
 * Waybills (issue 7): the order tab's lists, cancel, receipt, contact, details, execution steps, tracking,
 * evaluations and the driver's profile, run through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillJobsTest {
    private static final String PHONE = "13800000007";
    private static final String DRIVER = "13900000001";
    private BackendServer server;
    private Application app;
    private int vehicle;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = Backend.start();
        Backend.Calls<AccountPresenter.AccountCallback> account = Backend.calls(AccountPresenter.AccountCallback.class);
        RegisterPresenter register = new RegisterPresenter(account.view, app);
        register.sendSmsCode(PHONE);
        account.<RegisterBean>await("onSendCodeResult");
        register.register(PHONE, server.smsCode(PHONE), Md5Util.md5("abc123"));
        account.<RegisterBean>await("onRegisterResult");
        Backend.Calls<LoginContract.LoginView> login = Backend.calls(LoginContract.LoginView.class);
        new LoginApi(login.view).login(PHONE, Md5Util.md5("abc123"), "");
        LoginBean bean = login.await("onLoginResult");
        app.getSharedPreferences("token", 0).edit().putString("x-auth-token", bean.getToken()).commit();
        PrefsUtil.putString(app, "phone", PHONE);
        UserInfoBean user = new UserInfoBean();
        user.setConsignorname("张三");
        user.setState(2);
        SxApp.getInstance().getDaoSession().getUserInfoBeanDao().insert(user);
        vehicle = server.addDriver(DRIVER, "李师傅", "粤A12345");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** Publishes an order dispatched to the driver, as ReleaseDartsActivity does; returns its orderPayId. */
    private String publish(String goods) {
        Backend.Calls<PayCallbacks.PayCallback> pay = Backend.calls(PayCallbacks.PayCallback.class);
        new ShipRequestPayRequest(pay.view).requestPay(PHONE, "440000", "440100", "440106", "天河路1号",
                "310000", "310100", "310115", "世纪大道2号", "", "", "", "", "1", "4.2", "1",
                "2", "3", "", "", goods, "2026-12-16 08:00", "1", "1", "false", "1500", "200", "1",
                "2", "" + vehicle, "113.33", "23.13", "121.50", "31.23", "1");
        return pay.<payBean>await("onPrepaySuccess").getData().getOrderPayId();
    }

    /** The newest in-progress order's id. */
    private String newestOrder() {
        Backend.Calls<OrderContracts.OrderView> view = Backend.calls(OrderContracts.OrderView.class);
        new OrderPresenter(view.view).loadAllOrders(1, 2, PHONE);
        return view.<ReleaseBean>await("onOrdersLoaded").getData().get(0).getOrderId();
    }

    private void confirm(String orderId) {
        Backend.Calls<OrderContracts.OrderView> view = Backend.calls(OrderContracts.OrderView.class);
        new OrderPresenter(view.view).confirmReceipt(PHONE, orderId);
        assertEquals(200, view.<TransOrderDetsilsBean>await("onReceiptConfirmed").getCode());
    }

    /** Opens the main screen on the order tab and returns the list of the given tab (0 in progress, 1 done, 2 cancelled). */
    private OrderListFragment orderTab(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tiv_order));
        idle();
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("2");
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderListFragment && f.getArguments().getInt("position") == position) {
                return (OrderListFragment) f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static RecyclerView list(Fragment fragment, int rows) {
        RecyclerView rv = fragment.getView().findViewById(R.id.pullRecycleview);
        Backend.await(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap; ButterKnife's listeners take the next tap only after the looper has run. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue("an activity was started", intent != null);
        return intent;
    }

    private static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void awaitToast(String text) {
        Backend.awaitToast(text);
    }

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the details screen of the first row of a list. */
    private Activity details(RecyclerView rv) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 0));
        Activity details = open(next());
        TextView number = details.findViewById(R.id.orderNumber);
        Backend.await(() -> number.getText().length() > 0);
        return details;
    }

    @Test
    public void theOrderTabListsWaybillsByStatusPagesAndRefreshes() {
        for (int i = 0; i < 11; i++) {
            publish("钢材" + i);
        }
        OrderListFragment running = orderTab(0);
        RecyclerView rv = list(running, 10);
        assertEquals("运单编号" + newestOrder(), ((TextView) row(rv, 0).findViewById(R.id.orderNumber)).getText().toString());
        assertEquals("进行中", ((TextView) row(rv, 0).findViewById(R.id.state)).getText().toString());
        cn.bingoogolapple.refreshlayout.BGARefreshLayout refresh = running.getView().findViewById(R.id.bgaRefreshLayout);
        refresh.beginLoadingMore();
        list(running, 11);
        refresh.beginRefreshing();
        list(running, 10);
        OrderListFragment cancelled = orderTab(2);
        Backend.await(() -> cancelled.getView().findViewById(R.id.noMessLinear).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWaybillIsCancelledWithAReason() {
        publish("钢材");
        publish("木材");
        RecyclerView rv = list(orderTab(0), 2);
        click(row(rv, 0).findViewById(R.id.cancleOrder));
        Dialog reasons = ShadowDialog.getLatestDialog();
        RecyclerView choices = reasons.findViewById(R.id.recl_reasons);
        click(row(choices, 1));
        awaitToast("取消运单成功");
        Backend.await(() -> rv.getAdapter().getItemCount() == 1);
        RecyclerView gone = list(orderTab(2), 1);
        assertEquals("已取消", ((TextView) row(gone, 0).findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void receiptIsConfirmedFromTheList() {
        publish("钢材");
        publish("木材");
        RecyclerView rv = list(orderTab(0), 2);
        click(row(rv, 1).findViewById(R.id.sureOrder));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        awaitToast("确认回单成功");
        Backend.await(() -> rv.getAdapter().getItemCount() == 1);
        RecyclerView done = list(orderTab(1), 1);
        assertEquals("待评价", ((TextView) row(done, 0).findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void theDriverIsDialledOrChattedFromTheList() {
        publish("钢材");
        RecyclerView rv = list(orderTab(0), 1);
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 0).findViewById(R.id.phone));
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + DRIVER, dial.getDataString());
        click(row(rv, 0).findViewById(R.id.message));
        assertEquals("sxbim_" + DRIVER + "_1", next().getStringExtra("userId"));
    }

    @Test
    public void theDetailsShowTheWaybillAndCopyItsNumber() throws Exception {
        publish("钢材");
        String id = newestOrder();
        Activity details = details(list(orderTab(0), 1));
        assertEquals(id, ((TextView) details.findViewById(R.id.orderNumber)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.transLinear).getVisibility());
        click(details.findViewById(R.id.copy));
        assertEquals(id, ((ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制运单号", ShadowToast.getTextOfLatestToast());
        shadowOf(app).clearNextStartedActivities();
        click(details.findViewById(R.id.phone));
        assertEquals("tel:" + DRIVER, next().getDataString());
    }

    /** S12: orderStatus was never set, so a cancelled waybill still offered its tracking links. */
    @Test
    public void aCancelledWaybillsDetailsHideTheTrackingLinks() throws Exception {
        publish("钢材");
        RecyclerView rv = list(orderTab(0), 1);
        click(row(rv, 0).findViewById(R.id.cancleOrder));
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.recl_reasons), 0));
        awaitToast("取消运单成功");
        Activity details = details(list(orderTab(2), 1));
        assertEquals(View.GONE, details.findViewById(R.id.transLinear).getVisibility());
    }

    @Test
    public void theExecutionStepsShowAndReceiptIsConfirmedThere() throws Exception {
        server.markPaid(publish("钢材"));
        String id = newestOrder();
        server.driverStep(id, "广州天河装货点");
        server.driverStep(id, "长沙途中");
        server.driverStep(id, "上海世纪大道卸货点");
        Activity details = details(list(orderTab(0), 1));
        shadowOf(app).clearNextStartedActivities();
        click(details.findViewById(R.id.sequenceRel));
        Intent intent = next();
        assertEquals(0, intent.getIntExtra("index", -1));
        FragmentActivity steps = open(intent);
        View view = fragment(steps, TransOrderFragment.class).getView();
        TextView where = view.findViewById(R.id.addressAndTime);
        Backend.await(() -> where.getText().toString().startsWith("位置: 上海世纪大道卸货点"));
        assertEquals("回单", ((TextView) view.findViewById(R.id.picTvDescrible)).getText().toString());
        click(view.findViewById(R.id.stepTwoLinear));
        assertTrue(where.getText().toString().startsWith("位置: 广州天河装货点"));
        assertEquals(0, ((LinearLayout) view.findViewById(R.id.returnPicLinear)).getChildCount());
        View receipt = view.findViewById(R.id.returnTv);
        assertEquals(View.VISIBLE, receipt.getVisibility());
        click(receipt);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        awaitToast("确认回单成功");
        assertEquals(View.GONE, receipt.getVisibility());
    }

    /** S16: a step whose pictures come as JSON null crashed the step view. */
    @Test
    public void aStepWithoutPicturesIsShown() throws Exception {
        publish("钢材");
        Activity details = details(list(orderTab(0), 1));
        shadowOf(app).clearNextStartedActivities();
        click(details.findViewById(R.id.sequenceRel));
        TransOrderFragment steps = fragment(open(next()), TransOrderFragment.class);
        TextView where = steps.getView().findViewById(R.id.addressAndTime);
        Backend.await(() -> "未执行".equals(((TextView) steps.getView().findViewById(R.id.picTvDescrible)).getText().toString()));
        steps.onOrderLoaded(JsonUtil.fromJson("{\"code\":200,\"isConfirmReceipt\":0,\"data\":[{\"picUrl\":null,"
                + "\"exceptionPic\":null,\"nodeAddress\":\"广州\",\"createTimeMilli\":0}]}", TransOrderDetsilsBean.class));
        assertTrue(where.getText().toString().startsWith("位置: 广州"));
    }

    @Test
    public void theWaybillIsTrackedOnTheMap() throws Exception {
        server.markPaid(publish("钢材"));
        Activity details = details(list(orderTab(0), 1));
        shadowOf(app).clearNextStartedActivities();
        click(details.findViewById(R.id.transRel));
        Intent intent = next();
        assertEquals(1, intent.getIntExtra("index", -1));
        View view = fragment(open(intent), FollowTransOrderFragment.class).getView();
        ListView history = view.findViewById(R.id.listView);
        Backend.await(() -> history.getAdapter().getCount() == 3);
        com.amap.api.maps.AMap map = ((MapView) view.findViewById(R.id.mMapView)).getMap();
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            titles.add(m.getTitle());
        }
        assertTrue(titles.toString(), titles.contains("出发地") && titles.contains("目的地") && titles.contains("途径地"));
        Backend.await(() -> map.getPolylines().size() >= 2);
    }

    @Test
    public void aFinishedWaybillIsEvaluated() throws Exception {
        publish("钢材");
        confirm(newestOrder());
        RecyclerView rv = list(orderTab(1), 1);
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 0).findViewById(R.id.evaluateOrder));
        Activity evaluate = open(next());
        click(evaluate.findViewById(R.id.tiv_evaluate_commit));
        assertEquals("请选择交易评价", ShadowToast.getTextOfLatestToast());
        click(evaluate.findViewById(R.id.tiv_good_comment));
        ((StarBar) evaluate.findViewById(R.id.starBar_one)).setStarMark(4f);
        ((StarBar) evaluate.findViewById(R.id.starBar_two)).setStarMark(5f);
        ((StarBar) evaluate.findViewById(R.id.starBar_three)).setStarMark(3.5f);
        RecyclerView tags = evaluate.findViewById(R.id.recl_evaluate);
        click(row(tags, 0));
        click(row(tags, 1));
        assertEquals("速度快,靠谱", ((TextView) evaluate.findViewById(R.id.et_evaluate)).getText().toString());
        click(evaluate.findViewById(R.id.tiv_evaluate_commit));
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tiv_confirm_evaluate) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tiv_confirm_evaluate));
        assertTrue(evaluate.isFinishing());
        RecyclerView done = list(orderTab(1), 1);
        assertEquals("已完成", ((TextView) row(done, 0).findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void aUsersReceivedEvaluationsAreListed() {
        for (String level : new String[]{"2", "1"}) {
            publish("钢材");
            String id = newestOrder();
            confirm(id);
            Backend.Calls<EvaluatePresenter.EvaluateView> view = Backend.calls(EvaluatePresenter.EvaluateView.class);
            new EvaluateRequest(view.view).submitEvaluate(PHONE, id, "", level, 4f, 5f, 3.5f, "靠谱");
            assertEquals(200, view.<FleetBean>await("onEvaluateResult").getCode());
        }
        UserEvaluateActivity.start(Robolectric.buildActivity(MainActivity.class).setup().get(), "50", 2, 4f, 5f, 3.5f, DRIVER);
        Activity screen = Robolectric.buildActivity(UserEvaluateActivity.class, next()).setup().get();
        assertEquals("2条评价", ((TextView) screen.findViewById(R.id.tv_comment_number)).getText().toString());
        RecyclerView rv = screen.findViewById(R.id.recl_user_evaluate);
        Backend.await(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theDriversProfileShowsRecentLocationsAndOffersCallAndChat() throws Exception {
        publish("钢材");
        RecyclerView rv = list(orderTab(0), 1);
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 0).findViewById(R.id.driveLinear));
        Activity profile = open(next());
        TextView name = profile.findViewById(R.id.name);
        Backend.await(() -> "李师傅".equals(name.getText().toString()));
        assertEquals("成交运单: 1单", ((TextView) profile.findViewById(R.id.orderCount)).getText().toString());
        click(profile.findViewById(R.id.phone));
        assertEquals("tel:" + DRIVER, next().getDataString());
        click(profile.findViewById(R.id.message));
        assertEquals("sxbim_" + DRIVER + "_1", next().getStringExtra("userId"));
        click(profile.findViewById(R.id.location));
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity locations = open(next());
        assertEquals(3, ((LinearLayout) locations.findViewById(R.id.locationLinear)).getChildCount());
        assertEquals(3, ((MapView) locations.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers().size());
    }

    /** S15: the tabs could be tapped while no order had loaded, and the next screen crashed on the missing order. */
    @Test
    public void theDetailsOfAnUnknownWaybillOpenNothing() throws Exception {
        TransDetailsActivity.start(Robolectric.buildActivity(MainActivity.class).setup().get(), "SX0");
        Activity details = Robolectric.buildActivity(TransDetailsActivity.class, next()).setup().get();
        Thread.sleep(300);
        idle();
        click(details.findViewById(R.id.sequenceRel));
        click(details.findViewById(R.id.transRel));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHomeTabsDriverHallShowsADriversRecentLocations() throws Exception {
        server.addDriver("13900000002", "王师傅", "粤B54321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        SourceHallFragment hall = (SourceHallFragment) home.getChildFragmentManager().findFragmentById(R.id.homeContainer);
        RecyclerView rv = list(hall, 2);
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 1).findViewById(R.id.address));
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity locations = open(next());
        assertEquals(3, ((LinearLayout) locations.findViewById(R.id.locationLinear)).getChildCount());
        assertEquals(3, ((MapView) locations.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers().size());
    }
}
