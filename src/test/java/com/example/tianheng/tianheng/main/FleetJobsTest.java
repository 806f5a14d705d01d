/*
 * Drives the fleet screens end to end under Robolectric against the stub backend that MainJobsBase
 * starts for each test. Each test signs in and reaches FleetMineActivity through openFleets. It
 * then seeds fleets and members either by tapping through AddFleetActivity or by calling the app's
 * request classes on a recording view from Backend.calls and awaiting their callbacks. Lists are
 * checked by waiting on adapter counts, and rows are read and clicked after row lays the
 * RecyclerView out. Gestures are built from raw MotionEvents while the main looper is advanced by
 * hand, so each step idles the looper before the next check.
 */
package com.example.tianheng.tianheng.main;

import static com.example.tianheng.tianheng.Backend.awaitToast;
import static com.example.tianheng.tianheng.Backend.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;

import com.example.tianheng.tianheng.Backend;
import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.home.AddFleetActivity;
import com.example.tianheng.tianheng.shenxing.home.FleetMineActivity;
import com.example.tianheng.tianheng.shenxing.home.FleetNameActivity;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.shenxing.home.SearchAddDriverActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.FleetAddRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.MemberRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.FleetNamePresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.AddFleetContracts;
import com.example.tianheng.tianheng.shenxing.mine.WriteMessageActivity;
import com.example.tianheng.tianheng.util.ConfigManager;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.view.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** My fleets: creating, listing, renaming and deleting fleets, and adding and removing their drivers. */
public class FleetJobsTest extends MainJobsBase {
    /**
     * One account serves every test here. signIn registers it on each test's fresh server, and the
     * outer-fleet and member requests send it as the owner's phone.
     */
    private static final String PHONE = "13800000011";

    /** From the Mine tab to "我的车队". */
    private FleetMineActivity openFleets(MainActivity main) throws Exception {
        // tv_fleet is looked up only after the Mine tab has been tapped and tap has idled the
        // looper.
        tap(main.findViewById(R.id.tiv_mine));
        tap(main.findViewById(R.id.tv_fleet));
        // The cast holds because next has already asserted that the started component is
        // FleetMineActivity.
        return (FleetMineActivity) open(next(FleetMineActivity.class));
    }

    /** Creates a fleet on AddFleetActivity (the type dialog's first pick, "内部车队"), or an outer one through its request. */
    private void createFleet(FleetMineActivity fleets, String name, boolean outer) throws Exception {
        // Outer fleets skip the UI. The request runs on a recording view, and passing "1" as its
        // last argument is what puts the fleet in outRecycleView, as the first test checks.
        if (outer) {
            Backend.Calls<AddFleetContracts.AddFleetView> calls = Backend.calls(AddFleetContracts.AddFleetView.class);
            new FleetAddRequest(calls.view).addFleet(PHONE, name, "1");
            // Waits for the onFleetAdded callback and requires code 200, so a rejected add fails
            // here rather than showing up later as a wrong count.
            assertEquals(200, calls.<payBean>await("onFleetAdded").getCode());
            return;
        }
        tap(fleets.findViewById(R.id.tv_add_fleet));
        Activity add = open(next(AddFleetActivity.class));
        ((EditText) add.findViewById(R.id.et_name_fleet)).setText(name);
        tap(add.findViewById(R.id.tv_type_fleet));
        // The confirm button is looked up on the latest dialog, so this must run right after the
        // type tap has opened that dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_way_confirm));
        tap(add.findViewById(R.id.tv_save_fleet));
        // The toast and then the add screen finishing are both awaited, so FleetMineActivity is
        // back in front before the caller counts rows or creates the next fleet.
        awaitToast("添加成功");
        Backend.await(add::isFinishing);
    }

    @Test
    public void createdFleetsAreListedAsInnerAndOuterAndAFleetNeedsAName() throws Exception {
        FleetMineActivity fleets = openFleets(signIn(PHONE));
        tap(fleets.findViewById(R.id.tv_add_fleet));
        Activity add = open(next(AddFleetActivity.class));
        // Saving before any name is typed is rejected with a toast and creates nothing, so the
        // counts below cover only the three fleets made afterwards.
        tap(add.findViewById(R.id.tv_save_fleet));
        awaitToast("请输入车队名称");

        createFleet(fleets, "外协队", true);
        createFleet(fleets, "一队", false);
        createFleet(fleets, "二队", false);
        RecyclerView inner = fleets.findViewById(R.id.innerRecycleView);
        RecyclerView outer = fleets.findViewById(R.id.outRecycleView);
        // Two inner fleets came through the dialog's first pick, and one outer fleet came through
        // the request with the outer flag.
        awaitCount(inner, 2);
        awaitCount(outer, 1);
        assertEquals("外协队", text(row(outer, 0), R.id.tv_fleet_name));
    }

    @Test
    public void aLongPressOpensOnlyTheMenuWhichRenamesAndDeletesAFleet() throws Exception {
        FleetMineActivity fleets = openFleets(signIn(PHONE));
        createFleet(fleets, "一队", false);
        createFleet(fleets, "二队", false);
        RecyclerView inner = fleets.findViewById(R.id.innerRecycleView);
        awaitCount(inner, 2);

        // The long press must show only the menu dialog. noActivityStarted proves that the row's
        // click did not also open the fleet's member list.
        pressAndHold(row(inner, 0));
        noActivityStarted();
        menuItem("编辑").performClick();
        // The rename screen is started for a result, and the test plays that result back by hand
        // with receiveResult, because Robolectric does not deliver results between activities on
        // its own.
        Intent edit = shadowOf(fleets).getNextStartedActivityForResult().intent;
        Activity write = open(edit);
        ((EditText) write.findViewById(R.id.postvoucher)).setText("改名队");
        tap(write.findViewById(R.id.save));
        // The result intent written by the save tap is returned as RESULT_OK. The list refreshes
        // asynchronously, hence the await on the row's text.
        shadowOf(fleets).receiveResult(edit, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        Backend.await(() -> "改名队".equals(text(row(inner, 0), R.id.tv_fleet_name)));

        // The second row, 二队, is deleted, and row 0 still reads 改名队. This proves that delete
        // removed the pressed row and not simply the first one.
        pressAndHold(row(inner, 1));
        menuItem("删除").performClick();
        awaitCount(inner, 1);
        assertEquals("改名队", text(row(inner, 0), R.id.tv_fleet_name));
    }

    @Test
    public void aFailedRenameKeepsBothSections() throws Exception {
        FleetMineActivity fleets = openFleets(signIn(PHONE));
        createFleet(fleets, "外协队", true);
        createFleet(fleets, "一队", false);
        RecyclerView inner = fleets.findViewById(R.id.innerRecycleView);
        awaitCount(inner, 1);
        FleetBean.DataBean gone = new FleetBean.DataBean();
        // fleetId is set on the bean through reflection to an id the fresh server answers with
        // 车队不存在.
        ReflectionHelpers.setField(gone, "fleetId", 999999);
        gone.setFleetname("不存在");
        Intent edit = new Intent(fleets, WriteMessageActivity.class);
        // The test starts WriteMessageActivity itself with request code 2106, so receiveResult has
        // a matching started-for-result record. The result is then answered at once without the
        // edit screen, exercising only FleetMineActivity's result handling.
        fleets.startActivityForResult(edit, 2106);
        shadowOf(fleets).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("fleetBean", gone));
        awaitToast("车队不存在");
        // After the failure both sections keep their rows: the inner fleet still reads 一队, and the
        // outer list still holds its one fleet.
        assertEquals("一队", text(row(inner, 0), R.id.tv_fleet_name));
        assertEquals(1, ((RecyclerView) fleets.findViewById(R.id.outRecycleView)).getAdapter().getItemCount());
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void pressAndHold(View view) {
        // The down event at (10,10) starts the view's long-press timer. Idling the looper for the
        // timeout plus 100 ms fires it, and the up event then arrives after the long press has
        // been handled.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // A final idle runs whatever the up event posted, before the caller checks that no screen
        // opened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first view in the latest dialog whose text contains the label, matched
     * case-insensitively. found.get(0) throws when nothing matches, which ends the test at that
     * point.
     */
    private static View menuItem(String label) {
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        menu.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** Creates a fleet, adds these vehicles through the app's own request; returns the Intent its row tap starts. */
    private Intent fleetWith(FleetMineActivity fleets, int... vehicleIds) throws Exception {
        createFleet(fleets, "一队", false);
        RecyclerView inner = fleets.findViewById(R.id.innerRecycleView);
        awaitCount(inner, 1);
        row(inner, 0).performClick();
        Intent intent = next(FleetNameActivity.class);
        Backend.Calls<FleetNamePresenter.FleetNameView> calls = Backend.calls(FleetNamePresenter.FleetNameView.class);
        for (int id : vehicleIds) {
            new MemberRequest(calls.view).addTeamMember(PHONE, intent.getStringExtra("fleetId"), "" + id);
            assertEquals(200, calls.<FleetBean>await("onMemberAdded").getCode());
        }
        return intent;
    }

    @Test
    public void fleetDriversPageOnPullUpAndADriverIsRemovedInEditMode() throws Exception {
        FleetMineActivity fleets = openFleets(signIn(PHONE));
        // Twelve drivers make the member list span two pages: the first load shows 10, and a
        // pull-up brings the remaining 2. Phones and plates take the suffixes 10000 to 10011, so
        // each is distinct.
        int[] ids = new int[12];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = server.addDriver("139000" + (10000 + i), "司机" + i, "粤A" + (10000 + i));
        }
        FleetNameActivity members = (FleetNameActivity) open(fleetWith(fleets, ids));
        PullToRefreshBase<RecyclerView> refresh = members.findViewById(R.id.recl_fleet_name_list);
        RecyclerView list = refresh.getRefreshableView();
        awaitCount(list, 10);
        // The pull listener is read from PullToRefreshBase's private listener field and called
        // directly, which loads the next page without a drag gesture.
        PullToRefreshBase.OnRefreshListener2<RecyclerView> listener = ReflectionHelpers.getField(refresh, "listener");
        listener.onPullUpToRefresh(refresh);
        awaitCount(list, 12);

        // The title's next button switches on edit mode, shown by its text turning to 完成, before a
        // row's remove button is tapped.
        tap(members.findViewById(R.id.tv_tile_next));
        assertEquals("完成", text(members.getWindow().getDecorView(), R.id.tv_tile_next));
        tap(row(list, 0).findViewById(R.id.tv_remove_driver));
        awaitToast("移除成功");
        // Removing one driver of twelve leaves eleven rows.
        awaitCount(list, 11);
    }

    @Test
    public void aVehicleJoinsTheFleetTappedAndSearchAddsDriversOutsideIt() throws Exception {
        FleetMineActivity fleets = openFleets(signIn(PHONE));
        // Only 李一 joins the fleet. 李二 and 李三 stay outside it, and 王四 is the driver whose profile
        // is opened below.
        int member = server.addDriver("13900001000", "李一", "粤A10000");
        server.addDriver("13900001001", "李二", "粤A10001");
        server.addDriver("13900001002", "李三", "粤A10002");
        server.addDriver("13900001003", "王四", "粤A10003");
        fleetWith(fleets, member);

        // the driver's profile opens "我的车队" for the driver's vehicle: tapping a fleet adds the vehicle to it
        QueryGoodsActivity.start(fleets, "13900001003");
        Activity profile = open(next(QueryGoodsActivity.class));
        Backend.await(() -> "王四".equals(text(profile.getWindow().getDecorView(), R.id.name)));
        tap(profile.findViewById(R.id.join_fleet));
        // The join button opens a second FleetMineActivity, separate from fleets. A tap on its row
        // both opens the member list and adds 王四's vehicle, as the success toast and the count of
        // 2 show.
        FleetMineActivity forVehicle = (FleetMineActivity) open(next(FleetMineActivity.class));
        RecyclerView inner = forVehicle.findViewById(R.id.innerRecycleView);
        awaitCount(inner, 1);
        row(inner, 0).performClick();
        FleetNameActivity members = (FleetNameActivity) open(next(FleetNameActivity.class));
        awaitToast("添加成功");
        RecyclerView list = ((PullToRefreshBase<RecyclerView>) members.findViewById(R.id.recl_fleet_name_list)).getRefreshableView();
        awaitCount(list, 2);

        tap(members.findViewById(R.id.tv_add_driver));
        Activity search = open(next(SearchAddDriverActivity.class));
        tap(search.findViewById(R.id.tv_search));
        awaitToast("请输入司机账号、姓名或者车牌号");
        ((EditText) search.findViewById(R.id.et_search_driver)).setText("李");
        tap(search.findViewById(R.id.tv_search));
        RecyclerView found = search.findViewById(R.id.recl_search_driver);
        awaitCount(found, 2);
        // Adding the first result takes it off the search list (2 to 1), and the member list still
        // open behind the search screen grows to 3.
        tap(row(found, 0).findViewById(R.id.tv_remove_driver));
        awaitToast("添加成功");
        awaitCount(found, 1);
        awaitCount(list, 3);
    }

    /** Fleets reload (event 1124) after the last one was deleted on another screen: the list shows none. */
    @Test
    public void aReloadWithNoFleetLeftShowsNone() throws Exception {
        FleetMineActivity fleets = openFleets(signIn(PHONE));
        createFleet(fleets, "一队", false);
        RecyclerView inner = fleets.findViewById(R.id.innerRecycleView);
        tap(fleets.findViewById(R.id.innerLinear));
        // Waits on child views rather than adapter items, so the check is on rows actually shown.
        Backend.await(() -> inner.getChildCount() == 1);
        // A second FleetMineActivity, built outside the app's navigation, deletes the only fleet.
        // The first screen's list stays stale until it reloads.
        RecyclerView other = Robolectric.buildActivity(FleetMineActivity.class).setup().get().findViewById(R.id.innerRecycleView);
        awaitCount(other, 1);
        pressAndHold(row(other, 0));
        menuItem("删除").performClick();
        awaitCount(other, 0);
        // The first screen gets no other signal of the deletion. Its rows can only drop to zero
        // through the reload that this post triggers, even though the server then returns no fleet
        // at all.
        EventBus.post(new EventMessage(1124));
        Backend.await(() -> inner.getChildCount() == 0);
    }

    /** A pull-up whose request fails ends, and the next pull-up asks for the same page again. */
    @Test
    public void aFailedPullUpEndsAndTheNextLoadsItsPage() throws Exception {
        FleetMineActivity fleets = openFleets(signIn(PHONE));
        int[] ids = new int[12];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = server.addDriver("139000" + (10000 + i), "司机" + i, "粤A" + (10000 + i));
        }
        PullToRefreshBase<RecyclerView> refresh = open(fleetWith(fleets, ids)).findViewById(R.id.recl_fleet_name_list);
        RecyclerView list = refresh.getRefreshableView();
        awaitCount(list, 10);
        // Requests now go to an address that fails until the real port is restored, so the first
        // drag's page request ends with 请求失败.
        ConfigManager.getInstance().setServer("http://127.0.0.1:1");
        dragUp(refresh);
        awaitToast("请求失败");
        ConfigManager.getInstance().setServer("http://127.0.0.1:" + server.port());
        // The same gesture runs after the server is back. The list reaching 12 shows that the
        // failed second page was asked for again rather than skipped.
        dragUp(refresh);
        awaitCount(list, 12);
    }

    /** Lays the whole list out, then drags a finger up on it, past its last row. */
    private static void dragUp(View view) {
        // A height of 20000 px leaves room for every row, so the drag starts with the last row
        // already on screen.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        long down = SystemClock.uptimeMillis();
        // The finger goes down at y=500, moves to y=300 within 50 ms and lifts there: a 200 px
        // upward drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 500, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 10, 300, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
