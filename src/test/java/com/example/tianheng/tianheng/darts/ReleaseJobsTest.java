/*
 * Walks the freight-order screens under Robolectric, against a BackendServer that is started for
 * each test with an approved, logged-in shipper and two drivers. The ids of those drivers, joined
 * by commas, are the carrier list that publish hands to Backend.publish for seeding orders.
 * Screens are reached by tapping a view and then opening the intent Robolectric recorded (click,
 * next, open). RecyclerView rows are obtained by forcing a measure and layout, so that the layout
 * manager holds item views. Server replies are waited for with Backend.await on view state, while
 * input the screen checks locally is asserted at once. Fleets are seeded through the request
 * classes, and WeChat's pay result is sent through the SDK's own message channel.
 */
package com.example.tianheng.tianheng.darts;

import static com.example.tianheng.tianheng.Backend.next;
import static com.example.tianheng.tianheng.Backend.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.darts.AssignDriverActivity;
import com.example.tianheng.tianheng.shenxing.darts.MapLocationActivity;
import com.example.tianheng.tianheng.shenxing.darts.OnLinePayActivity;
import com.example.tianheng.tianheng.shenxing.darts.OrderDetailActivity;
import com.example.tianheng.tianheng.shenxing.darts.ReleaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.ReleaseDartsActivity;
import com.example.tianheng.tianheng.shenxing.darts.SelectDriversActivity;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.model.FleetListBean;
import com.example.tianheng.tianheng.shenxing.darts.contract.DriverContract;
import com.example.tianheng.tianheng.shenxing.darts.request.FleetListRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.FleetAddRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.MemberRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.FleetNamePresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.AddFleetContracts;
import com.example.tianheng.tianheng.util.ConfigManager;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.view.PullToRefreshRecyclerView;
import com.example.tianheng.tianheng.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;


import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


import stubserver.BackendServer;

/**
 * Publish a freight order, pay its deposit and follow it, through the screens, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReleaseJobsTest {
    private static final String PHONE = "13800000006";
    private BackendServer server;
    /**
     * Vehicle ids returned by addDriver; one test appends a third id to carrier.
     */
    private int driver1;
    private int driver2;
    private String carrier;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.register(server, PHONE, "abc123");
        // Approval lets this account through to the release screens; the Mine tests show that an
        // unapproved one gets the authentication dialog instead.
        server.approve(PHONE);
        Backend.logIn(PHONE, "abc123");
        driver1 = server.addDriver("13900000001", "李师傅", "粤A12345");
        driver2 = server.addDriver("13900000002", "王师傅", "沪B67890");
        carrier = driver1 + "," + driver2;
    }

    @After
    public void tearDown() {
        Backend.stop(server);
    }

    /** Taps a view and lets the main looper run, as ButterKnife's click debouncing expects. */
    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs the work each click posts, so the next tap is not swallowed
        // by the debounce.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * open(next()) resolves the recorded intent's component class, hence the
     * ClassNotFoundException.
     */
    private static Activity click(Activity activity, int id) throws ClassNotFoundException {
        tap(activity.findViewById(id));
        return open(next());
    }

    private static int count(View list) {
        RecyclerView recycler = list instanceof PullToRefreshRecyclerView
                ? ((PullToRefreshRecyclerView) list).getRefreshableView() : (RecyclerView) list;
        // A missing adapter counts as 0, so await can poll before the screen has set one.
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    private static View row(View list, int i) {
        RecyclerView recycler = list instanceof PullToRefreshRecyclerView
                ? ((PullToRefreshRecyclerView) list).getRefreshableView() : (RecyclerView) list;
        // Lays the list out at 1080 px wide and at most 4000 px tall, so findViewByPosition
        // returns a view only for rows within that area and null beyond it.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, 4000);
        return recycler.getLayoutManager().findViewByPosition(i);
    }

    private static Dialog dialog() {
        // Waits until the newest dialog is showing; with two dialogs open, the one returned is the
        // one opened last.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Publishes an order as the pay screen does; returns its orderPayId. */
    private String publish(String goods, String regular) {
        // regular is "true" or "false"; the "true" orders show up in the frequent list and the
        // "false" ones in the in-progress list.
        return Backend.publish(PHONE, goods, regular, carrier);
    }

    /** WeChat hands its pay result to the app's WXPayEntryActivity, as the SDK sends it. */
    private static void weChatAnswers() throws ClassNotFoundException {
        PayResp resp = new PayResp();
        // errCode 0 reports success; the app still asks the server, which answers unpaid until
        // markPaid is called.
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        args.targetPkgName = pkg;
        args.targetClassName = pkg + ".wxapi.WXPayEntryActivity";
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The SDK's send starts an intent, which is picked up here, given the token extra and
        // opened; the entry activity must finish once it has handled it.
        Intent intent = next().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(open(intent).isFinishing());
    }

    @Test
    public void publishAnOrderThroughTheFormUpToThePayScreen() throws Exception {
        // setup runs the hub through its lifecycle up to resumed, so its lists start loading.
        ReleaseActivity hub = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        ReleaseDartsActivity form = (ReleaseDartsActivity) click(hub, R.id.rel_release);

        tap(form.findViewById(R.id.rel_release_order));
        // Publishing an empty form stops at the first missing field, the loading address, and
        // shows it in a dialog.
        assertEquals("请填写装货地址", ((TextView) dialog().findViewById(R.id.tv_title_dialog)).getText().toString());
        tap(dialog().findViewById(R.id.btn_ok));

        Activity address = click(form, R.id.rel_up_city);
        tap(address.findViewById(R.id.tv_tile_next));
        // Confirming the address screen unchanged still fills the loading city, hence the wait for
        // non-empty text.
        Backend.await(() -> !text(form, R.id.tv_up_city).isEmpty());
        address = click(form, R.id.rel_down_city);
        // "江" matches 江苏 (3 cities) and 浙江 (2): the first match alone is shown and posted.
        ((EditText) address.findViewById(R.id.et_search_cityName)).setText("江");
        // Only the first matching province's three cities are listed.
        assertEquals(3, count(address.findViewById(R.id.recl_city)));
        tap(address.findViewById(R.id.tv_tile_next));
        Backend.await(() -> text(form, R.id.tv_down_city).startsWith("江苏省南京市"));

        Activity detail = click(form, R.id.lin_up_detail_address);
        ((EditText) detail.findViewById(R.id.et_detail_address)).setText("东直门1号");
        tap(detail.findViewById(R.id.tv_tile_next));
        Backend.await(() -> text(form, R.id.tv_up_detail_address).equals("东直门1号"));

        Activity model = click(form, R.id.rel_car_model);
        for (int list : new int[]{R.id.recl_transfer_type, R.id.recl_car_length, R.id.recl_car_type}) {
            // Picks row 1 of the transfer-type, length and vehicle-type lists.
            tap(row(model.findViewById(list), 1));
        }
        // After the loop, row 2 of the length list is also tapped before the model is confirmed.
        tap(row(model.findViewById(R.id.recl_car_length), 2));
        tap(model.findViewById(R.id.tv_tile_next));
        Backend.await(() -> !text(form, R.id.tv_car_model).isEmpty());

        tap(form.findViewById(R.id.lin_weight));
        Dialog weight = dialog();
        // a pasted weight with a leading 0 is cleared
        ((EditText) weight.findViewById(R.id.et_start_weight)).setText("0.12");
        assertEquals("", ((EditText) weight.findViewById(R.id.et_start_weight)).getText().toString());
        ((EditText) weight.findViewById(R.id.et_start_weight)).setText("5");
        ((EditText) weight.findViewById(R.id.et_end_weight)).setText("8");
        tap(weight.findViewById(R.id.tv_confirm_dialog));
        assertEquals("5-8", text(form, R.id.tv_weight));

        // Two pickers and two pay dialogs open at once: each confirms its own pick and text.
        tap(form.findViewById(R.id.rel_way_dart));
        Dialog way = dialog();
        View wheel = way.findViewById(R.id.pickerScrollview);
        // The drag length is 120 dp converted to pixels with the screen density; the wheel is
        // pressed at y=500 and moved up by that much, then released.
        float rows = 120 * wheel.getResources().getDisplayMetrics().density;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, action == MotionEvent.ACTION_DOWN ? 500 : 500 - rows, 0));
        }
        // A second way dialog opens over the first, which is still showing. Confirming it
        // unscrolled writes its default pick, and confirming the first afterwards writes the
        // scrolled one.
        tap(form.findViewById(R.id.rel_way_dart));
        tap(dialog().findViewById(R.id.tv_way_confirm));
        assertEquals("一装一卸", text(form, R.id.tv_way_dart));
        tap(way.findViewById(R.id.tv_way_confirm));
        assertEquals("二装一卸", text(form, R.id.tv_way_dart));

        tap(form.findViewById(R.id.lin_way_pay));
        // Two pay-way dialogs are open at once: the second confirms a listed row, and the first
        // confirms typed text afterwards.
        Dialog firstPay = dialog();
        tap(form.findViewById(R.id.lin_way_pay));
        Dialog payWay = dialog();
        tap(row(payWay.findViewById(R.id.recl_pay_way), 1));
        tap(payWay.findViewById(R.id.tv_confirm_pay_way));
        assertEquals("现付+到付", text(form, R.id.tv_way_pay));
        ((EditText) firstPay.findViewById(R.id.et_pay_way)).setText("三段付");
        tap(firstPay.findViewById(R.id.tv_confirm_pay_way));
        assertEquals("三段付", text(form, R.id.tv_way_pay));

        // The load-time picker is shown, and its pick lands in the form.
        tap(form.findViewById(R.id.rel_up_time));
        Dialog picker = dialog();
        assertTrue(picker.isShowing());
        // The date picker's wheels sit in the first child of its content root; tapping the second
        // entry of the first wheel makes a pick in the form's yyyy-MM-dd HH:mm format.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        tap(((ViewGroup) wheels.getChildAt(0)).getChildAt(1));
        assertTrue(text(form, R.id.tv_up_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        Activity goods = click(form, R.id.lin_goods_name);
        // The goods screen is only checked by its title; the name and price are then typed
        // straight into the form.
        assertEquals("货物分类", text(goods, R.id.title));
        ((EditText) form.findViewById(R.id.et_goods_name)).setText("钢材");
        ((EditText) form.findViewById(R.id.et_price_order)).setText("1500");

        Activity appoint = click(form, R.id.rel_Appoint_order);
        // Row 2 of the appoint list leads to the platform's driver list, which sends carrierType
        // "2" at pay time.
        tap(row(appoint.findViewById(R.id.recl_appoint_order), 2));
        Activity platform = click(appoint, R.id.rel_Fleet);
        View drivers = platform.findViewById(R.id.pull_to_search_driver);
        // Both drivers added in setUp are listed before the two rows are ticked.
        Backend.await(() -> count(drivers) == 2);
        tap(row(drivers, 0));
        tap(row(drivers, 1));
        tap(platform.findViewById(R.id.tv_tile_next));
        Backend.await(() -> text(form, R.id.tv_Appoint_order).equals("已选择"));
        // Confirming the drivers also closes the appoint screen in between.
        assertTrue(appoint.isFinishing());

        tap(form.findViewById(R.id.rel_release_order));
        // Publishing a complete form starts the pay screen, with the form's values as extras.
        Intent pay = next();
        assertEquals(OnLinePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("钢材", pay.getStringExtra("goodsName"));
        assertEquals("2", pay.getStringExtra("carrierType"));
        assertEquals(2, pay.getStringExtra("FleetId").split(",").length);
        assertEquals("东直门1号", pay.getStringExtra("up_detail_address"));
        // the typed address was searched in the chosen city: it lies in 北京, not at 0,0
        assertEquals(39.9, Double.parseDouble(pay.getStringExtra("oLatitude")), 0.1);
        assertEquals(116.3, Double.parseDouble(pay.getStringExtra("oLongitude")), 0.1);
    }

    @Test
    public void aListThatCannotBeLoadedShowsItsEmptyState() throws Exception {
        // Nothing listens on port 1 of localhost, so the list request fails.
        ConfigManager.getInstance().setServer("http://127.0.0.1:1");
        ReleaseActivity hub = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        // The empty-state view is the last child of the list's parent.
        ViewGroup state = (ViewGroup) hub.findViewById(R.id.pull_to_release).getParent();
        View empty = state.getChildAt(state.getChildCount() - 1);
        Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", ((TextView) empty).getText().toString());
    }

    @Test
    public void payTheDepositByWeChatThenTheOrderIsListed() throws Exception {
        ReleaseActivity hub = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        View list = hub.findViewById(R.id.pull_to_release);
        // The arguments include carrierType "2", the two driver ids and regular "false", so the
        // paid order belongs in the in-progress list.
        OnLinePayActivity.start(hub, PHONE, "110000", "110100", "110101", "东直门1号", "310000", "310100",
                "310115", "世纪大道2号", null, null, null, "", "2", "9.6", "厢式", "5", "8", "0", "0", "钢材",
                "1797000000000", "0", "到付", "false", "1500", "2", driver1 + "," + driver2, 0, 0, 0, 0, "");
        Activity payScreen = open(next());

        tap(payScreen.findViewById(R.id.rel_soon_pay));
        // No amount is chosen yet, so paying is refused on the device.
        assertEquals("请选择支付金额", ShadowToast.getTextOfLatestToast());

        tap(payScreen.findViewById(R.id.tv_money_two));
        tap(payScreen.findViewById(R.id.rel_soon_pay));
        // The pay request stores orderPayId on the screen; the test reads it by reflection once it
        // is set.
        Backend.await(() -> ReflectionHelpers.getField(payScreen, "orderPayId") != null);
        String orderPayId = ReflectionHelpers.getField(payScreen, "orderPayId");

        weChatAnswers();
        // The first callback arrives before the server marks the order paid, so the app reports it
        // unpaid and stays open.
        Backend.awaitToast("订单未支付");
        assertTrue(!payScreen.isFinishing());

        server.markPaid(orderPayId);
        weChatAnswers();
        Backend.await(payScreen::isFinishing);
        // After markPaid, the second callback closes the pay screen, and the hub's in-progress
        // list shows the new order.
        Backend.await(() -> count(list) == 1);
    }

    @Test
    public void listInProgressOrdersAndCancelOneWithAReason() throws Exception {
        publish("钢材", "false");
        publish("木材", "false");
        ReleaseActivity hub = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        View list = hub.findViewById(R.id.pull_to_release);
        // Both non-regular orders appear in the in-progress list.
        Backend.await(() -> count(list) == 2);

        tap(row(list, 0).findViewById(R.id.tv_cancel_release));
        Dialog reasons = dialog();
        // Picking a reason (row 1) opens the confirmation dialog that actually cancels.
        tap(row(reasons.findViewById(R.id.recl_reasons), 1));
        Dialog confirm = dialog();
        assertEquals("是否确认取消该运单?", ((TextView) confirm.findViewById(R.id.tv_title_dialog)).getText().toString());
        tap(confirm.findViewById(R.id.btn_ok));
        // The cancelled order drops out, leaving one.
        Backend.await(() -> count(list) == 1);
        assertEquals("取消运单成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrdersDetailShowsItsDriversTabsAndMap() throws Exception {
        // the third driver's vehicle has no length: its info leaves the length out
        carrier += "," + server.addDriver("13900000003", "赵师傅", "京C24680", null, null, null, "厢式");
        publish("钢材", "false");
        ReleaseActivity hub = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        View list = hub.findViewById(R.id.pull_to_release);
        Backend.await(() -> count(list) == 1);
        tap(row(list, 0));
        OrderDetailActivity detail = (OrderDetailActivity) open(next());
        assertTrue(text(detail, R.id.tv_goods_info).startsWith("钢材"));
        ViewGroup strip = detail.findViewById(R.id.driveLinear);
        // Only as many avatars as fit the width left beside the label and the "more" link.
        int room = RefreshUtil.getScreenWidth() - detail.findViewById(R.id.driverText).getWidth()
                - detail.findViewById(R.id.driverMore).getWidth();
        // Each avatar is taken as 121 px, capped at the three drivers: with 300 px of room, 300 /
        // 121 = 2 avatars.
        Backend.await(() -> strip.getChildCount() == Math.min(3, room / 121));

        View carSource = detail.findViewById(R.id.pullRecycleview);
        // The car-source list shows all three drivers of the order.
        Backend.await(() -> count(carSource) == 3);

        Activity assigned = click(detail, R.id.driverMore);
        assertEquals(AssignDriverActivity.class, assigned.getClass());
        Backend.await(() -> count(assigned.findViewById(R.id.recycleview)) == 3);
        assertEquals("京C24680/厢式", ((TextView) row(assigned.findViewById(R.id.recycleview), 2)
                .findViewById(R.id.tv_info_driver_child)).getText().toString());
        // An empty next page keeps the list and shows no "no data" view over it.
        ((AssignDriverActivity) assigned).onBGARefreshLayoutBeginLoadingMore(assigned.findViewById(R.id.bgaRefreshLayout));
        long t = System.currentTimeMillis();
        Backend.await(() -> System.currentTimeMillis() > t + 1000);
        assertEquals(View.GONE, assigned.findViewById(R.id.noMessLinear).getVisibility());

        tap(detail.findViewById(R.id.tv_query_map));
        // The map query starts MapLocationActivity, which is only checked and not opened.
        assertEquals(MapLocationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void frequentOrdersListDeleteAndPublishAgain() throws Exception {
        publish("钢材", "true");
        publish("木材", "true");
        ReleaseActivity hub = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        // The frequent tab holds the regular orders published with "true".
        tap(hub.findViewById(R.id.tv_periphery_title));
        View list = hub.findViewById(R.id.pull_to_often);
        Backend.await(() -> count(list) == 2);

        tap(row(list, 0).findViewById(R.id.tv_delete_release));
        // Deleting needs the dialog's confirmation; the list then shrinks to one.
        tap(dialog().findViewById(R.id.btn_ok));
        Backend.await(() -> count(list) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // On a frequent row this button publishes again: it starts the form of type "OftenState",
        // filled from that order.
        tap(row(list, 0).findViewById(R.id.tv_cancel_release));
        Intent again = next();
        assertEquals("OftenState", again.getStringExtra("type"));
        Activity form = open(again);
        assertEquals("钢材", text(form, R.id.et_goods_name));
        assertTrue(text(form, R.id.tv_up_city).startsWith("广东"));
    }

    /** Adds an internal fleet with these drivers, as the fleet screens do. */
    private void fleet(String name, int... vehicleIds) {
        // calls gives a view whose callbacks are recorded; await waits for the named one and
        // returns its argument, as the fleet list shows.
        Backend.Calls<AddFleetContracts.AddFleetView> added = Backend.calls(AddFleetContracts.AddFleetView.class);
        new FleetAddRequest(added.view).addFleet(PHONE, name, "0");
        added.await("onFleetAdded");
        Backend.Calls<DriverContract.DriverListener> listed = Backend.calls(DriverContract.DriverListener.class);
        new FleetListRequest(listed.view).loadFleetList(PHONE, "0");
        FleetListBean fleets = listed.await("onFleetListLoaded");
        // The new fleet is taken as the last one listed, and its id is used to add the members.
        String id = String.valueOf(fleets.getData().get(fleets.getData().size() - 1).getFleetId());
        for (int vehicleId : vehicleIds) {
            Backend.Calls<FleetNamePresenter.FleetNameView> member = Backend.calls(FleetNamePresenter.FleetNameView.class);
            new MemberRequest(member.view).addTeamMember(PHONE, id, String.valueOf(vehicleId));
            member.await("onMemberAdded");
        }
    }

    @Test
    public void pickDriversFromMyFleetsAndASecondFleetOpensOnItsFirstTap() throws Exception {
        fleet("一队", driver1);
        // driver1 belongs to both fleets, so he appears in each list.
        fleet("二队", driver1, driver2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseDartsActivity.class).putExtra("type", "ReleaseState");
        Activity form = Robolectric.buildActivity(ReleaseDartsActivity.class, intent).setup().get();
        Activity appoint = click(form, R.id.rel_Appoint_order);
        // Row 0 of the appoint list opens the user's own fleets.
        tap(row(appoint.findViewById(R.id.recl_appoint_order), 0));
        Activity select = click(appoint, R.id.rel_Fleet);
        View fleets = select.findViewById(R.id.recl_select_driver);
        Backend.await(() -> count(fleets) == 2);

        tap(select.findViewById(R.id.tv_tile_next));
        // Next with no driver chosen is refused with a toast.
        assertEquals("请选择司机", ShadowToast.getTextOfLatestToast());

        tap(row(fleets, 0));
        // The first fleet, once expanded, lists its single member.
        Backend.await(() -> count(row(fleets, 0).findViewById(R.id.recl_select_driver)) == 1);
        // The expanded flag: the second fleet opens on its first tap.
        tap(row(fleets, 1));
        View members = row(fleets, 1).findViewById(R.id.recl_select_driver);
        Backend.await(() -> members.getVisibility() == View.VISIBLE && count(members) == 2);
        // Select all, untick one, untick all: nothing is left selected.
        tap(row(fleets, 1).findViewById(R.id.rel_select_driver_item));
        tap(row(members, 0));
        tap(row(fleets, 1).findViewById(R.id.rel_select_driver_item));
        // Clearing toasts makes the next assertion see a new toast rather than the identical
        // earlier one.
        ShadowToast.reset();
        tap(select.findViewById(R.id.tv_tile_next));
        assertEquals("请选择司机", ShadowToast.getTextOfLatestToast());
        tap(row(members, 0));
        tap(row(members, 1));
        tap(select.findViewById(R.id.tv_tile_next));
        Backend.await(() -> text(form, R.id.tv_Appoint_order).equals("已选择"));
        // The form stores the chosen vehicle ids, comma-joined in list order.
        assertEquals(driver1 + "," + driver2, ReflectionHelpers.getField(form, "carIds"));
        assertTrue(appoint.isFinishing());

        // Opened again, the screen starts from that choice; after unticking one driver, closing and
        // opening the fleet shows the choice as it is and neither re-adds him nor the other twice.
        appoint = click(form, R.id.rel_Appoint_order);
        tap(row(appoint.findViewById(R.id.recl_appoint_order), 0));
        View again = click(appoint, R.id.rel_Fleet).findViewById(R.id.recl_select_driver);
        // Reopening starts from the saved choice: both fleets, with the second one's two members.
        Backend.await(() -> count(again) == 2 && count(row(again, 1).findViewById(R.id.recl_select_driver)) == 2);
        tap(row(row(again, 1).findViewById(R.id.recl_select_driver), 0));
        // Two taps close and reopen the second fleet; its members must then reflect only the
        // unticking.
        tap(row(again, 1));
        tap(row(again, 1));
        View reopened = row(again, 1).findViewById(R.id.recl_select_driver);
        Backend.await(() -> count(reopened) == 2);
        assertTrue(!row(reopened, 0).findViewById(R.id.image_select_driver_child).isSelected()
                && row(reopened, 1).findViewById(R.id.image_select_driver_child).isSelected());
        tap(again.getRootView().findViewById(R.id.tv_tile_next));
        // Only driver2 is left in the form's carIds.
        Backend.await(() -> String.valueOf(driver2).equals(ReflectionHelpers.getField(form, "carIds")));
    }

    @Test
    public void pickADriverFromAFleetGroupOnTheGroupsScreen() throws Exception {
        fleet("一队", driver1);
        // 赵师傅's vehicle has no length: his info leaves it out.
        fleet("二队", driver1, driver2, server.addDriver("13900000003", "赵师傅", "京C24680", null, null, null, "厢式"));
        // Edit mode, handed 王师傅 twice: the two entries cancel out.
        ArrayList<DateBean> chosen = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Both entries carry driver2's vehicle id as their car code.
            chosen.add(new DateBean("王师傅", false));
            chosen.get(i).setCarcode(String.valueOf(driver2));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDriversActivity.class)
                .putExtra("driverType", "0").putExtra("sign", "0").putExtra("appointData", chosen);
        Activity select = Robolectric.buildActivity(SelectDriversActivity.class, intent).setup().get();
        View groups = select.findViewById(R.id.recl_select_driver);
        Backend.await(() -> count(groups) == 2);
        tap(row(groups, 0));
        Backend.await(() -> count(row(groups, 0).findViewById(R.id.recl_select_driver)) == 1);
        tap(row(groups, 1));
        // The second group lists all three of its members.
        Backend.await(() -> count(row(groups, 1).findViewById(R.id.recl_select_driver)) == 3);
        assertEquals("京C24680/厢式", ((TextView) row(row(groups, 1).findViewById(R.id.recl_select_driver), 2)
                .findViewById(R.id.tv_info_driver_child)).getText().toString());
        // Only the group opened last shows its drivers; none is chosen, and tapping one chooses him.
        assertEquals(View.GONE, row(groups, 0).findViewById(R.id.recl_select_driver).getVisibility());
        tap(select.findViewById(R.id.tv_tile_next));
        // With nothing chosen, Next leaves the screen open.
        assertTrue(!select.isFinishing());
        tap(row(row(groups, 1).findViewById(R.id.recl_select_driver), 0));
        tap(select.findViewById(R.id.tv_tile_next));
        // One ticked driver lets Next close the screen.
        assertTrue(select.isFinishing());
    }

    @Test
    public void pullingUpTheInProgressListAddsTheNextPage() throws Exception {
        // Eleven orders against a first page of ten leave exactly one for page 2.
        for (int i = 0; i < 11; i++) {
            publish("货" + i, "false");
        }
        ReleaseActivity hub = Robolectric.buildActivity(ReleaseActivity.class).setup().get();
        PullToRefreshRecyclerView list = hub.findViewById(R.id.pull_to_release);
        // The first page shows ten orders.
        Backend.await(() -> count(list) == 10);
        // The first pull-up fails (no server there): it stops loading, and the next asks for page 2 again.
        for (String address : new String[]{"http://127.0.0.1:1", "http://127.0.0.1:" + server.port()}) {
            ConfigManager.getInstance().setServer(address);
            // Laying out up to row 9 puts the list's end on screen, so the upward drag from y=900
            // to y=300 that follows triggers loading more.
            row(list, 9);
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 900, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 300, 0));
            // Each round waits until loading has stopped, whether it failed or succeeded.
            Backend.await(() -> !list.isLoadingMore());
        }
        // 10 + 1: the failed attempt added nothing, and the retry loaded page 2 once.
        assertEquals(11, count(list));
    }

    @Test
    public void searchingInMyFleetShowsItsMatchingDrivers() throws Exception {
        // One fleet holding both drivers.
        fleet("一队", driver1, driver2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseDartsActivity.class).putExtra("type", "ReleaseState");
        Activity form = Robolectric.buildActivity(ReleaseDartsActivity.class, intent).setup().get();
        Activity appoint = click(form, R.id.rel_Appoint_order);
        tap(row(appoint.findViewById(R.id.recl_appoint_order), 0));
        Activity select = click(appoint, R.id.rel_Fleet);
        View fleets = select.findViewById(R.id.recl_select_driver);
        Backend.await(() -> count(fleets) == 1);
        ((EditText) select.findViewById(R.id.et_search_driver)).setText("王");
        long t = System.currentTimeMillis();
        // Waits at least a second, so the search has had time to act, and requires that the single
        // fleet is still listed.
        Backend.await(() -> System.currentTimeMillis() > t + 1000 && count(fleets) == 1);
        assertEquals(View.VISIBLE, select.findViewById(R.id.lin_select_driver).getVisibility());
        tap(row(fleets, 0));
        View members = row(fleets, 0).findViewById(R.id.recl_select_driver);
        // Expanded after the search, the fleet shows one member.
        Backend.await(() -> members.getVisibility() == View.VISIBLE && count(members) == 1);
    }
}
