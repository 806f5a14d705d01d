/*
 * Shows the drivers in one fleet as a paged pull-to-refresh list and lets the user add or remove
 * members. onCreate reads the fleet name, fleet id and an optional vehicle id from the extras. A
 * non-empty vehicle id is submitted at once as a new member, and initList loads page 1.
 * MemberRequest answers through onMemberList, onMemberAdded and onMemberRemoved. The shared page
 * counter and drivers list decide whether a response replaces the list or extends it. The edit
 * toggle flips editMode and redraws every row, so DriverItemBinder shows or hides each remove
 * button. Event 1126 reloads from page 1.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.MemberRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.FleetNamePresenter;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DistanceUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.PullToRefreshBase;
import com.example.tianheng.tianheng.view.PullToRefreshRecyclerView;
import com.example.tianheng.tianheng.view.StatefulLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FleetNameActivity extends BaseActivity<Object> implements FleetNamePresenter.FleetNameView {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.recl_fleet_name_list)
    PullToRefreshRecyclerView reclFleetNameList;
    @BindView(R.id.tv_add_driver)
    TextView tvAddDriver;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    private String phone;
    private String fleetName;
    private String fleetId;
    private MemberRequest presenter;
    /**
     * Holds every page loaded so far. It is cleared before page 1 is applied and given to the
     * adapter after each page.
     */
    private List<FleetBean.DataBean> drivers;
    /**
     * A 1-based page number, sent as a string. A pull-up raises it before its request, and onError
     * lowers it again if that load-more fails.
     */
    private int page = 1;
    private BaseItemAdapter adapter;
    /**
     * DriverItemBinder reads this on each bind, so a change shows only after notifyDataSetChanged.
     */
    private boolean editMode = false;
    private String vehicleId;
    private ToastHelper msgHelper;

    /**
     * The three values travel in a Bundle that onCreate reads back with the same keys. A null or
     * empty vehicleid means no member is added on open.
     */
    public static void start(Context context, String fleetName, String fleetId, String vehicleid) {
        Intent intent = new Intent();
        intent.setClass(context, FleetNameActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("fleetName", fleetName);
        bundle.putString("fleetId", fleetId);
        bundle.putString("vehicleid", vehicleid);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_fleet_name);
    }

    /**
     * Page 1 replaces the list and later pages append. Page 1 with 10 drivers gives 10 rows; page
     * 2 with 5 more gives 15; a page 2 with none while 15 are shown just sets the same 15 again.
     * The empty state appears only when the list held so far and the new page are both empty.
     */
    @Override
    public void onMemberList(FleetBean fleetBean) {
        hideLoading();
        reclFleetNameList.onRefreshComplete();
        if (String.valueOf(fleetBean.getCode()).equals("200")) {
            List<FleetBean.DataBean> pageDrivers = fleetBean.getData();
            if (page == 1) {
                drivers.clear();
            }
            if (drivers.isEmpty() && pageDrivers.isEmpty()) {
                stateFullLayout.showEmpty();
                stateFullLayout.showOrHideContent(shouldShowContent());
            } else {
                //展示司机列表
                drivers.addAll(pageDrivers);
                adapter.setDataItems(drivers);
                stateFullLayout.showContent();
            }
        } else {
            msgHelper.show(fleetBean.getMsg());
        }
    }

    /**
     * position is the adapter position captured when the remove button was tapped. The row is
     * dropped locally and the list is not reloaded.
     */
    @Override
    public void onMemberRemoved(FleetBean fleetBean, int position) {
        if (fleetBean != null && !TextUtils.isEmpty(fleetBean.toString())) {
            if (String.valueOf(fleetBean.getCode()).equals("200")) {
                msgHelper.show(fleetBean.getMsg());
                adapter.removeDataItem(position);
            } else {
                msgHelper.show(fleetBean.getMsg());
            }
        } else {
            msgHelper.show("移除失败");
        }
    }

    /**
     * After a successful add the list restarts from page 1, and onMemberList clears drivers for
     * that page, so the new member appears without duplicates.
     */
    @Override
    public void onMemberAdded(FleetBean fleetBean) {
        if (String.valueOf(fleetBean.getCode()).equals("200")) {
            msgHelper.show(fleetBean.getMsg());
            //调用单个车队司机
            showLoading();
            page = 1;
            presenter.queryMembers(phone, fleetId, String.valueOf(page));
        } else {
            msgHelper.show(fleetBean.getMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);

        Bundle bundle = getIntent().getExtras();
        fleetName = bundle.getString("fleetName");
        fleetId = bundle.getString("fleetId");
        vehicleId = bundle.getString("vehicleid");

        title.setText(fleetName);
        tvTileNext.setText("编辑");
        tvTileNext.setVisibility(View.VISIBLE);
        phone = PrefsUtil.getString(FleetNameActivity.this, "phone");
        drivers = new ArrayList<>();

        msgHelper = new ToastHelper(this);
        presenter = new MemberRequest(this);

        //添加车辆到车队
        if (!StringUtil.isEmpty(vehicleId)) {
            // This is sent before initList's first query. On success onMemberAdded reloads page 1,
            // so the added driver shows even if the first query answered earlier.
            presenter.addTeamMember(phone, fleetId, vehicleId);
        }
        initList();
    }

    /**
     * Every failed request lands here, including add and remove. It hides the indicator, stops the
     * pull animation and shows a generic toast.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        hideLoading();
        // A failed pull-up gives its page back.
        if (reclFleetNameList.isLoadingMore()) page--;
        reclFleetNameList.onRefreshComplete();
        msgHelper.show("请求失败");
    }

    /**
     * Event code 1126 reloads from page 1 without the loading indicator; other codes only reach
     * the base handler.
     */
    @Override
    public void eventHandle(EventMessage event) {
        super.eventHandle(event);
        switch (event.getCode()) {
            case 1126:
                drivers.clear();
                page = 1;
                presenter.queryMembers(phone, fleetId, String.valueOf(page));
                break;
        }
    }

    /**
     * Binds one driver row. The location flag and coordinates are read from prefs once, when the
     * binder is built, so a location saved later shows only after the activity creates a new
     * binder.
     */
    class DriverItemBinder extends BaseViewHolderManager<FleetBean.DataBean> {

        private Context context;
        private Double latitude;//纬度
        private Double longitude;//经度
        /**
         * When this is false, latitude and longitude stay null and every row shows the no-location
         * text.
         */
        private boolean hasLocation = false;//用户是否开启位置服务
        private DistanceUtil distanceCalc;

        public DriverItemBinder(Context context) {
            this.context = context;
            distanceCalc = DistanceUtil.getInstance();
            hasLocation = PrefsUtil.getBoolean(context, "islocation", false);
            if (hasLocation) {
                //获取保存的位置
                latitude = PrefsUtil.get(context, "latitude");
                longitude = PrefsUtil.get(context, "longitude");
            }
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, final FleetBean.DataBean bean) {
            TextView name = getView(holder, R.id.tv_name_driver_child);
            TextView truckInfo = getView(holder, R.id.tv_info_driver_child);
            TextView score = getView(holder, R.id.tv_appraise_driver_child);
            TextView distance = getView(holder, R.id.tv_distance_select_driver_child);
            SimpleDraweeView icon = getView(holder, R.id.image_head_driver_child);
            ImageView select = getView(holder, R.id.image_select_driver_child);
            RelativeLayout layoutSelect = getView(holder, R.id.rel_select_driver_child);
            TextImageView layoutRemove = getView(holder, R.id.tv_remove_driver);

            if (bean != null) {
                if (TextUtils.isEmpty(bean.getImageurl())) {
                    icon.setImageResource(R.mipmap.header_url);
                } else {
                    icon.setImageURI(StringUtil.getImageUrl(bean.getImageurl()));
                }

                select.setVisibility(View.GONE);
                final String driverName = bean.getDriverName();
                name.setText(driverName);
                // Each null part is dropped together with its separator. Plate "A1", length 9.6
                // and type "X" give "A1/9.6米/X"; with no plate the result is "9.6米/X".
                String truckType = bean.getVehicleType() == null ? "" : bean.getVehicleType().toString();
                String plateNum = bean.getLicenseCode() == null ? "" : bean.getLicenseCode() + "/";
                String carLong = bean.getLengthType() == null ? "" : bean.getLengthType() + "米/";
                truckInfo.setText(plateNum + carLong + truckType);
                score.setText("好评率" + bean.getGoodComment() + "%");
                layoutSelect.setVisibility(View.GONE);

                // Checked on every bind, so toggling editMode and redrawing shows or hides the
                // button on every visible row.
                if (editMode) {
                    layoutRemove.setVisibility(View.VISIBLE);
                } else {
                    layoutRemove.setVisibility(View.GONE);
                }
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QueryGoodsActivity.start(context, bean.getUserAccount());
                    }
                });
                //计算两地之间的距离
                try {
                    // The distance is computed only when location is enabled and the driver has
                    // both coordinates. Longitude is passed before latitude for both points. A
                    // parse failure is caught below and leaves the text as it was.
                    if (hasLocation && !TextUtils.isEmpty(bean.getLatitude()) && !TextUtils.isEmpty(bean.getLongitude())) {
                        distance.setText("距我" + distanceCalc.getDistance(longitude, latitude, Double.parseDouble(bean.getLongitude()), Double.parseDouble(bean.getLatitude())));
                    } else {
                        distance.setText("未获取到该司机位置");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //移除
                layoutRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remove request is sent only when exactly one user record is stored;
                        // otherwise the tap does nothing. The holder's position at tap time is
                        // passed through to onMemberRemoved.
                        List<UserInfoBean> userInfos = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
                        if (userInfos.size() == 1) {
                            presenter.removeDriverFromFleet(userInfos.get(0).getIdcardseqno() + "", bean.getFleetId() + "", bean.getVehicleID() + "", holder.getItemPosition());
                        }
                    }
                });
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_driver_child;
        }
    }

    /**
     * Mode BOTH turns on both pull-down refresh from page 1 and pull-up for the next page. Only
     * this first query shows the loading indicator; pulls rely on the pull animation, which
     * onMemberList and onError end.
     */
    private void initList() {
        adapter = new BaseItemAdapter();
        DriverItemBinder itemBinder = new DriverItemBinder(this);
        adapter.register(FleetBean.DataBean.class, itemBinder);
        reclFleetNameList.setMode(PullToRefreshBase.Mode.BOTH);
        reclFleetNameList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                drivers.clear();
                page = 1;
                presenter.queryMembers(phone, fleetId, String.valueOf(page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page++;
                presenter.queryMembers(phone, fleetId, String.valueOf(page));
            }
        });
        RecyclerView recyclerView = reclFleetNameList.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        showLoading();
        presenter.queryMembers(phone, fleetId, String.valueOf(page));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
            }
        });
    }

    /**
     * The title button toggles edit mode, and its label names what the next tap does ("完成" while
     * editing). notifyDataSetChanged rebinds every row so each remove button follows editMode.
     */
    @OnClick({R.id.toolbar_left, R.id.tv_add_driver, R.id.tv_tile_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_add_driver:
                SearchAddDriverActivity.start(this, fleetId);
                break;
            case R.id.tv_tile_next://编辑
                if (editMode) {
                    editMode = false;
                    tvTileNext.setText("编辑");
                } else {
                    editMode = true;
                    tvTileNext.setText("完成");
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean registerEventBus() {
        return true;
    }
}
