/*
 * Drives the waybill screens end to end under Robolectric against a BackendServer. setUp
 * registers, approves and logs in a shipper and adds one driver with a vehicle; each test
 * publishes orders through Backend, opens MainActivity on the tab it needs and taps through lists,
 * dialogs and started activities. orderTab builds a fresh MainActivity and picks an
 * OrderListFragment by its position argument, list waits for an adapter count, row lays out a
 * RecyclerView so a holder exists, and click runs the main looper after each tap. Started
 * activities are read with next and built with open, so tests clear the started-activity queue
 * before the tap they check.
 */
package com.example.tianheng.tianheng.waybill;

import static com.example.tianheng.tianheng.Backend.awaitToast;
import static com.example.tianheng.tianheng.Backend.next;
import static com.example.tianheng.tianheng.Backend.open;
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
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.FollowTransBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.home.UserEvaluateActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.FollowTransOrderFragment;
import com.example.tianheng.tianheng.shenxing.home.TransDetailsActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.OrderListFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.SourceHallFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.TransOrderFragment;
import com.example.tianheng.tianheng.shenxing.home.presenter.EvaluateRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.OrderPresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.SubmitEvaluateContract;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.OrderContracts;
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

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.BackendServer;

/**
 * Waybills: the order tab's lists, cancel, receipt, contact, details, execution steps, tracking,
 * evaluations and the driver's profile, run through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WaybillJobsTest {
    /**
     * Shipper account used for login, publishing and the direct presenter calls.
     */
    private static final String PHONE = "13800000007";
    /**
     * The driver's phone; the dial intents and chat user ids asserted below are built from it.
     */
    private static final String DRIVER = "13900000001";
    private BackendServer server;
    private Application app;
    /**
     * The id returned by addDriver; publish passes it on so each order goes to this driver.
     */
    private int vehicle;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own server, stopped again in tearDown.
        server = Backend.start();
        Backend.register(server, PHONE, "abc123");
        server.approve(PHONE);
        Backend.logIn(PHONE, "abc123");
        vehicle = server.addDriver(DRIVER, "李师傅", "粤A12345");
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** Publishes an order dispatched to the driver, as ReleaseDartsActivity does; returns its orderPayId. */
    private String publish(String goods) {
        // Concatenating with an empty string turns the int vehicle id into the string argument
        // publish takes.
        return Backend.publish(PHONE, goods, "false", "" + vehicle);
    }

    /** The newest in-progress order's id. */
    private String newestOrder() {
        // The view records callbacks; await waits for the named one and returns the value it
        // received.
        Backend.Calls<OrderContracts.OrderView> view = Backend.calls(OrderContracts.OrderView.class);
        new OrderPresenter(view.view).loadAllOrders(1, 2, PHONE);
        // Row 0 of the loaded orders is taken as the newest in-progress order.
        return view.<ReleaseBean>await("onOrdersLoaded").getData().get(0).getOrderId();
    }

    /**
     * Confirms receipt through the presenter without any screen, so a test can start from a
     * finished waybill.
     */
    private void confirm(String orderId) {
        Backend.Calls<OrderContracts.OrderView> view = Backend.calls(OrderContracts.OrderView.class);
        new OrderPresenter(view.view).confirmReceipt(PHONE, orderId);
        assertEquals(200, view.<TransOrderDetsilsBean>await("onReceiptConfirmed").getCode());
    }

    /** Opens the main screen on the order tab and returns the list of the given tab (0 in progress, 1 done, 2 cancelled). */
    private OrderListFragment orderTab(int position) {
        // A new MainActivity is built on every call, so each tab switch in a test works on a
        // freshly set up screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tiv_order));
        idle();
        // Tag "2" finds the order tab's fragment after the tab tap; its child fragments are the
        // status lists.
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("2");
        for (Fragment f : orders.getChildFragmentManager().getFragments()) {
            // The "position" argument picks the list: 0 in progress, 1 done, 2 cancelled.
            if (f instanceof OrderListFragment && f.getArguments().getInt("position") == position) {
                return (OrderListFragment) f;
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static RecyclerView list(Fragment fragment, int rows) {
        RecyclerView rv = fragment.getView().findViewById(R.id.pullRecycleview);
        // Waits for the exact count, so list(running, 11) also waits for a load-more page to
        // arrive.
        Backend.await(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        // An exact 20000 px height makes the RecyclerView bind every row of these short lists, so
        // findViewHolderForAdapterPosition finds a holder; a row laid out beyond that height would
        // have none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A tap; ButterKnife's listeners take the next tap only after the looper has run. */
    private static void click(View view) {
        view.performClick();
        // Running the looper after each tap also delivers posted work, such as dialogs and list
        // updates, before the next step.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first top-level fragment of the given type, failing with the type's name when
     * there is none.
     */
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
        // Clearing first makes next return the intent started by this tap.
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 0));
        Activity details = open(next());
        TextView number = details.findViewById(R.id.orderNumber);
        // The order number is filled only once the details have loaded, so a non-empty number
        // marks the screen as ready.
        Backend.await(() -> number.getText().length() > 0);
        return details;
    }

    @Test
    public void theOrderTabListsWaybillsByStatusPagesAndRefreshes() {
        // Eleven orders exceed one page of ten: the first load shows 10, beginLoadingMore adds the
        // eleventh and beginRefreshing reloads only the first page.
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
        // With no cancelled orders the list shows its empty view, noMessLinear.
        Backend.await(() -> cancelled.getView().findViewById(R.id.noMessLinear).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aWaybillIsCancelledWithAReason() {
        publish("钢材");
        publish("木材");
        RecyclerView rv = list(orderTab(0), 2);
        // The cancel button opens a reasons dialog; tapping a reason row submits, the row leaves
        // this list and appears on the cancelled tab.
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
        // Confirms the second row through the dialog's OK button; the order then moves to the done
        // tab.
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
        // The phone button starts ACTION_DIAL with a tel: URI of the driver; the message button
        // starts a chat whose userId joins "sxbim_", the driver's phone and "_1".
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
        // The copy button puts the order id on the clipboard and shows a toast.
        click(details.findViewById(R.id.copy));
        assertEquals(id, ((ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals("已复制运单号", ShadowToast.getTextOfLatestToast());
        shadowOf(app).clearNextStartedActivities();
        click(details.findViewById(R.id.phone));
        assertEquals("tel:" + DRIVER, next().getDataString());
    }

    /** A cancelled waybill's details offer no tracking links. */
    @Test
    public void aCancelledWaybillsDetailsHideTheTrackingLinks() throws Exception {
        publish("钢材");
        RecyclerView rv = list(orderTab(0), 1);
        click(row(rv, 0).findViewById(R.id.cancleOrder));
        // Reason row 0 is enough here; only the cancelled state matters for the details.
        click(row(ShadowDialog.getLatestDialog().findViewById(R.id.recl_reasons), 0));
        awaitToast("取消运单成功");
        Activity details = details(list(orderTab(2), 1));
        assertEquals(View.GONE, details.findViewById(R.id.transLinear).getVisibility());
    }

    /** The execution steps with their pictures and an exception, a step whose pictures come as JSON null (none taken), and receipt confirmed there. */
    @Test
    public void theExecutionStepsShowPicturesAndAnExceptionAndReceiptIsConfirmedThere() throws Exception {
        // Four steps are reported: two pictures, then an exception with one picture, then none,
        // then one picture as the receipt.
        server.markPaid(publish("钢材"));
        String id = newestOrder();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        List<byte[]> none = new ArrayList<>();
        server.driverStep(id, "广州天河装货点", Arrays.asList(jpeg, jpeg), "", "", none);
        server.driverStep(id, "长沙途中", none, "货损", "外包装破损", Arrays.asList(jpeg));
        server.driverStep(id, "上海世纪大道卸货点", none, "", "", none);
        server.driverStep(id, "世纪大道2号", Arrays.asList(jpeg), "", "", none);
        Activity details = details(list(orderTab(0), 1));
        shadowOf(app).clearNextStartedActivities();
        click(details.findViewById(R.id.sequenceRel));
        Intent intent = next();
        // The sequence tab opens the steps screen at index 0; the tracking tab uses index 1.
        assertEquals(0, intent.getIntExtra("index", -1));
        FragmentActivity steps = open(intent);
        View view = fragment(steps, TransOrderFragment.class).getView();
        TextView where = view.findViewById(R.id.addressAndTime);
        LinearLayout pictures = view.findViewById(R.id.returnPicLinear);
        // The screen opens on the last reported step, so the address and its single picture come
        // from the fourth step.
        Backend.await(() -> where.getText().toString().startsWith("位置: 世纪大道2号"));
        assertEquals("回单", ((TextView) view.findViewById(R.id.picTvDescrible)).getText().toString());
        assertEquals(1, pictures.getChildCount());
        // Step one has two pictures and no exception, so the exception block is hidden.
        click(view.findViewById(R.id.stepOneLinear));
        assertTrue(where.getText().toString().startsWith("位置: 广州天河装货点"));
        assertEquals(View.GONE, view.findViewById(R.id.exceptionLinear).getVisibility());
        // Tapping the second picture opens the album at index 1 with both URLs; the second URL
        // must serve the same bytes the driver sent.
        click(pictures.getChildAt(1));
        Intent album = next();
        assertEquals(1, album.getIntExtra("extra_index", -1));
        List<String> urls = album.getStringArrayListExtra("extra_image");
        assertEquals(2, urls.size());
        assertTrue(Arrays.equals(jpeg, new URL(urls.get(1)).openStream().readAllBytes()));
        // Step two carries the exception: its state, remark and one exception picture are shown.
        click(view.findViewById(R.id.stepTwoLinear));
        assertEquals(View.VISIBLE, view.findViewById(R.id.exceptionLinear).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ex2).getVisibility());
        assertEquals("货损", ((TextView) view.findViewById(R.id.state)).getText().toString());
        assertEquals("外包装破损", ((TextView) view.findViewById(R.id.remark)).getText().toString());
        assertEquals(1, ((LinearLayout) view.findViewById(R.id.exceptionPicLinear)).getChildCount());
        // Step three sent no pictures, so the picture row is emptied rather than keeping step
        // one's pictures.
        click(view.findViewById(R.id.stepThreeLinear));
        assertEquals(0, pictures.getChildCount());
        View receipt = view.findViewById(R.id.returnTv);
        assertEquals(View.VISIBLE, receipt.getVisibility());
        // Confirming receipt from the steps screen hides the receipt button afterwards.
        click(receipt);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        awaitToast("确认回单成功");
        assertEquals(View.GONE, receipt.getVisibility());
    }

    @Test
    public void theWaybillIsTrackedOnTheMap() throws Exception {
        server.markPaid(publish("钢材"));
        // Two positions are reported, the later one second; the history lists it first.
        server.driverAt(DRIVER, "广州天河路", 23.13, 113.32);
        server.driverAt(DRIVER, "韶关收费站", 24.81, 113.59);
        Activity details = details(list(orderTab(0), 1));
        shadowOf(app).clearNextStartedActivities();
        click(details.findViewById(R.id.transRel));
        Intent intent = next();
        assertEquals(1, intent.getIntExtra("index", -1));
        FragmentActivity screen = open(intent);
        FollowTransOrderFragment tracking = fragment(screen, FollowTransOrderFragment.class);
        View view = tracking.getView();
        ListView history = view.findViewById(R.id.listView);
        Backend.await(() -> history.getAdapter().getCount() == 2);
        assertEquals("韶关收费站", ((FollowTransBean.DataBean.HisBean) history.getAdapter().getItem(0)).getAddress());
        com.amap.api.maps.AMap map = ((MapView) view.findViewById(R.id.mMapView)).getMap();
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            titles.add(m.getTitle() + m.getSnippet());
        }
        // The marker title and snippet are joined, so the expected text is the passing-point title
        // followed by the address.
        assertTrue(titles.toString(), titles.contains("途径地韶关收费站"));
        // The route lines are drawn after the history loads, so the test waits for at least two.
        Backend.await(() -> map.getPolylines().size() >= 2);
        // a view recreated from the back stack loads the history again, and shows it once
        screen.getSupportFragmentManager().beginTransaction().detach(tracking).commitNow();
        screen.getSupportFragmentManager().beginTransaction().attach(tracking).commitNow();
        ListView again = tracking.getView().findViewById(R.id.listView);
        Backend.await(() -> again.getAdapter().getCount() == 2);
    }

    @Test
    public void aFinishedWaybillIsEvaluated() throws Exception {
        publish("钢材");
        // Confirmed receipt moves the order to the done tab, where it can be evaluated.
        confirm(newestOrder());
        RecyclerView rv = list(orderTab(1), 1);
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 0).findViewById(R.id.evaluateOrder));
        Activity evaluate = open(next());
        // Committing before a rating type is chosen only shows the prompt toast.
        click(evaluate.findViewById(R.id.tiv_evaluate_commit));
        assertEquals("请选择交易评价", ShadowToast.getTextOfLatestToast());
        click(evaluate.findViewById(R.id.tiv_good_comment));
        ((StarBar) evaluate.findViewById(R.id.starBar_one)).setStarMark(4f);
        ((StarBar) evaluate.findViewById(R.id.starBar_two)).setStarMark(5f);
        ((StarBar) evaluate.findViewById(R.id.starBar_three)).setStarMark(3.5f);
        RecyclerView tags = evaluate.findViewById(R.id.recl_evaluate);
        // Tapping two tags fills the text box with their labels joined by a comma.
        click(row(tags, 0));
        click(row(tags, 1));
        assertEquals("速度快,靠谱", ((TextView) evaluate.findViewById(R.id.et_evaluate)).getText().toString());
        click(evaluate.findViewById(R.id.tiv_evaluate_commit));
        // Submission is asynchronous, so the test waits for the confirmation dialog to appear.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tiv_confirm_evaluate) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tiv_confirm_evaluate));
        // Confirming finishes the evaluation screen, and the order's state on the done tab
        // changes.
        assertTrue(evaluate.isFinishing());
        RecyclerView done = list(orderTab(1), 1);
        assertEquals("已完成", ((TextView) row(done, 0).findViewById(R.id.state)).getText().toString());
    }

    @Test
    public void aDriversReceivedEvaluationsOpenFromTheProfile() throws Exception {
        // Two orders are evaluated with levels "2" and "1", each with ratings 4, 5 and 3.5, so the
        // driver's good rate reads 50% and the third rating averages 3.5.
        for (String level : new String[]{"2", "1"}) {
            publish("钢材");
            String id = newestOrder();
            confirm(id);
            Backend.Calls<SubmitEvaluateContract.SubmitEvaluateView> view = Backend.calls(SubmitEvaluateContract.SubmitEvaluateView.class);
            new EvaluateRequest(view.view).submitEvaluate(PHONE, id, "", level, 4f, 5f, 3.5f, "靠谱");
            assertEquals(200, view.<FleetBean>await("onEvaluateResult").getCode());
        }
        RecyclerView orders = list(orderTab(1), 2);
        shadowOf(app).clearNextStartedActivities();
        click(row(orders, 0).findViewById(R.id.driveLinear));
        TextView rate = open(next()).findViewById(R.id.evaluate);
        Backend.await(() -> "好评率50%".equals(rate.getText().toString()));
        click(rate);
        // The profile opens the evaluations screen only after a request returns, so the test waits
        // for the started intent.
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity screen = open(next());
        assertEquals(UserEvaluateActivity.class, screen.getClass());
        assertEquals("2条评价", ((TextView) screen.findViewById(R.id.tv_comment_number)).getText().toString());
        assertEquals("50%", ((TextView) screen.findViewById(R.id.tv_comment)).getText().toString());
        assertEquals(3.5f, ((StarBar) screen.findViewById(R.id.starBar_three)).getStarMark(), 0.01);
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
        // Six positions are reported; the locations screen keeps the five newest, newest first, so
        // row 0 ends with point 5 and row 4 with point 1.
        for (int i = 0; i < 6; i++) {
            server.driverAt(DRIVER, "途经点" + i, 23.1 + i * 0.1, 113.3);
        }
        click(profile.findViewById(R.id.location));
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity locations = open(next());
        LinearLayout rows = locations.findViewById(R.id.locationLinear);
        assertEquals(5, rows.getChildCount());
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("途经点5"));
        assertTrue(((TextView) rows.getChildAt(4)).getText().toString().endsWith("途经点1"));
        assertEquals(5, ((MapView) locations.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers().size());
    }

    /** The tabs of a waybill that does not load open nothing. */
    @Test
    public void theDetailsOfAnUnknownWaybillOpenNothing() throws Exception {
        // "SX0" is an id the server does not know, so the details never load.
        TransDetailsActivity.start(Robolectric.buildActivity(MainActivity.class).setup().get(), "SX0");
        Activity details = Robolectric.buildActivity(TransDetailsActivity.class, next()).setup().get();
        // The sleep gives the failing request time to return; idle then delivers its result before
        // the taps.
        Thread.sleep(300);
        idle();
        click(details.findViewById(R.id.sequenceRel));
        click(details.findViewById(R.id.transRel));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** A waybill no driver has taken shows no driver: its driver, chat and phone taps open nothing. */
    @Test
    public void theDetailsOfAWaybillWithoutADriverOpenNoDriver() throws Exception {
        // An empty vehicle string publishes the order with no driver attached.
        Backend.publish(PHONE, "钢材", "false", "");
        TransDetailsActivity.start(Robolectric.buildActivity(MainActivity.class).setup().get(), newestOrder());
        Activity details = open(next());
        TextView number = details.findViewById(R.id.orderNumber);
        Backend.await(() -> number.getText().length() > 0);
        click(details.findViewById(R.id.driveLinear));
        click(details.findViewById(R.id.message));
        click(details.findViewById(R.id.phone));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theHomeTabsDriverHallShowsADriversRecentLocations() throws Exception {
        // A second driver with two positions; the hall then lists two drivers and row 1 is the one
        // added here.
        server.addDriver("13900000002", "王师傅", "粤B54321");
        server.driverAt("13900000002", "深圳福田", 22.54, 114.05);
        server.driverAt("13900000002", "东莞南城", 23.01, 113.75);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("0");
        SourceHallFragment hall = (SourceHallFragment) home.getChildFragmentManager().findFragmentById(R.id.homeContainer);
        RecyclerView rv = list(hall, 2);
        shadowOf(app).clearNextStartedActivities();
        click(row(rv, 1).findViewById(R.id.address));
        Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity locations = open(next());
        LinearLayout rows = locations.findViewById(R.id.locationLinear);
        assertEquals(2, rows.getChildCount());
        // The locations are listed newest first, so the later position is in row 0.
        assertTrue(((TextView) rows.getChildAt(0)).getText().toString().endsWith("东莞南城"));
        assertEquals(2, ((MapView) locations.findViewById(R.id.mMapView)).getMap().getMapScreenMarkers().size());
    }
}
