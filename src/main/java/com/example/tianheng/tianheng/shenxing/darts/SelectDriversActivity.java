/*
 * Lets the user pick drivers from the fleets of the type given by the driverType extra, and sends
 * the picks back through EventBus. onCreate requests the fleet list. Each presenter callback
 * stores its result in a field and posts a message, and messageHandler then fills the fleet list
 * (message 0) or the driver list (message 1). Tapping a fleet clears drivers, expands that fleet's
 * row and requests its drivers, which setupDriverList shows in the row's nested RecyclerView.
 * Picks are kept as DateBean entries in selectedDates, which is not cleared when another fleet is
 * tapped, and is posted with event id 1125 on confirm.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.FleetListBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.request.FleetListRequest;
import com.example.tianheng.tianheng.shenxing.darts.contract.DriverContract;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.DistanceUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.StatefulLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDriversActivity extends BaseActivity<Object> implements DriverContract.DriverListener {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.rel_title)
    RelativeLayout relTitle;
    @BindView(R.id.recl_select_driver)
    RecyclerView reclSelectDriver;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    @BindView(R.id.tv_type_driver)
    TextView tvTypeDriver;
    private String phoneNumber;
    private FleetListRequest presenter;
    private FleetListBean fleetListBean;
    private FleetBean fleetBean;
    /**
     * Fleets from the last response with code 200. Their indexes match the fleet adapter's
     * positions, and the fleet click listener relies on that to look up the fleet id.
     */
    private List<FleetListBean.DataBean> fleetGroups;
    private ToastHelper toast;
    private FleetGroupAdapter fleetGroupAdapter;
    private DriverAdapter driverAdapter;
    private BaseItemAdapter fleetListAdapter;
    private BaseItemAdapter driverItemAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Comes from the intent extras. "0" labels the list as internal fleets and "1" as external;
     * any other value leaves the label unchanged. It is also passed to loadFleetList and posted
     * with the result.
     */
    private String driverType;
    /**
     * A non-empty value means existing appointments are being edited: appointData is read in
     * onCreate and used by setupDriverList to preselect drivers.
     */
    private String sign;
    /**
     * The nested list of the fleet row currently expanded, captured in
     * FleetGroupAdapter.onBindViewHolder; the driver list is built into it.
     */
    private RecyclerView childRecycler;
    private List<DateBean> appointData;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_select_driver);
    }

    @Override
    public void onFleetListLoaded(FleetListBean fleetListBean) {
        // The response is kept in a field and the message carries only its id, so the handler
        // reads whatever response was stored last.
        this.fleetListBean = fleetListBean;
        Message message = new Message();
        message.what = 0;
        messageHandler.sendMessage(message);

    }

    @Override
    public void onDriversLoaded(FleetBean fleetBean) {
        // Same handoff as onFleetListLoaded, using message id 1.
        this.fleetBean=fleetBean;
        Message message = new Message();
        message.what = 1;
        messageHandler.sendMessage(message);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        title.setIconVisible(false);
        title.setText("司机选择");
        tvTileNext.setVisibility(View.VISIBLE);
        tvTileNext.setText("确定");
        tvTileNext.setTextColor(getResources().getColor(R.color.font_color_333333_gray));
        relTitle.setBackgroundColor(getResources().getColor(R.color.color_view_gray));

        toast = new ToastHelper(this);
        presenter = new FleetListRequest(this);
        // The stored phone number is sent as the account for both the fleet request and the driver
        // request.
        phoneNumber = PrefsUtil.getString(this, "phone");
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Callers must supply extras with driverType, since it is dereferenced below without a
        // null check.
        driverType = bundle.getString("driverType");
        sign = bundle.getString("sign");

        // Only case 0 of messageHandler hides this indicator, and only when a fleet response has
        // been stored.
        showLoading();
        // The request is made before initFleetList creates fleetListAdapter. This works because
        // the result goes through the message queue, so the handler runs only after onCreate has
        // returned and the adapter exists.
        presenter.loadFleetList(phoneNumber, driverType);

        if (driverType.equals("0")) {
            tvTypeDriver.setText("内部车队");
        } else if (driverType.equals("1")) {
            tvTypeDriver.setText("外部车队");
        }

        if (!StringUtil.isEmpty(sign)) {
            // appointData is read only when sign is set, and setupDriverList reads it under the
            // same condition.
            appointData = (List<DateBean>) intent.getSerializableExtra("appointData");
        }
        initFleetList();
    }

    private void initFleetList() {
        fleetListAdapter = new BaseItemAdapter();
        fleetGroupAdapter = new FleetGroupAdapter(this);
        fleetListAdapter.register(FleetListBean.DataBean.class, fleetGroupAdapter);
        layoutManager = new LinearLayoutManager(this);
        reclSelectDriver.setLayoutManager(layoutManager);
        fleetListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder item) {
                // Clearing drivers before the new request makes the handler's addAll start from an
                // empty list, so the list holds only the tapped fleet's drivers.
                if (drivers != null) {
                    drivers.clear();
                    clickedDates.clear();
                }
                int position = item.getItemPosition();
                fleetGroupAdapter.setSelectedPosition(position);
                // The full rebind runs onBindViewHolder again. It shows the nested list only for
                // the new position and stores that row's RecyclerView in childRecycler before the
                // driver response arrives.
                fleetListAdapter.notifyDataSetChanged();
                // Sends the fleet id as text, followed by the fixed arguments "-1" and "".
                presenter.loadFleetDrivers(phoneNumber, String.valueOf(fleetGroups.get(position).getFleetId()), "-1", "");
            }
        });

        reclSelectDriver.setAdapter(fleetListAdapter);
    }


    //选择车队内的司机
    class FleetGroupAdapter extends BaseViewHolderManager<FleetListBean.DataBean> {

        /**
         * -1 matches no row, so every nested list stays hidden until a fleet is tapped.
         */
        private int selectedPosition = -1;
        private Context context;
        public FleetGroupAdapter(Context context) {
            this.context = context;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_driver;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final FleetListBean.DataBean item) {
            TextView nameDriver = getView(holder, R.id.tv_name_driver);
            ImageView nameImage = getView(holder, R.id.iamge_direction_item);
            final RelativeLayout itemLayout = getView(holder, R.id.rel_select_driver_item);
            final ImageView imageNames = getView(holder, R.id.image_name_driver);
            final RecyclerView recyclerView = getView(holder, R.id.recl_select_driver);
            int position = holder.getItemPosition();
            itemLayout.setEnabled(false);

            nameDriver.setText(item.getFleetname());
            String fleetId = String.valueOf(item.getFleetId());
            Boolean clicked = item.isChecked();
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemLayout.isSelected()) {
                        imageNames.setSelected(false);
                    } else {
                        imageNames.setSelected(true);
                    }
                }
            });
            // At most one row has its nested list visible. childRecycler holds the RecyclerView
            // from whichever row was bound last at selectedPosition.
            if (selectedPosition == position) {
                childRecycler = recyclerView;
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
            }
        }

        public int setSelectedPosition(int selectPosition) {
            this.selectedPosition = selectPosition;
            return selectedPosition;
        }
    }


    /**
     * The Handler is created together with the activity, so handleMessage runs on the looper of
     * the thread that built it, whichever thread the presenter calls back on.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (fleetListBean != null) {
                        // The numeric code is compared as text. Any code other than "200" shows
                        // the server message as a toast and leaves the list unchanged.
                        String code = String.valueOf(fleetListBean.getCode());
                        String message = fleetListBean.getMsg();
                        hideLoading();
                        if (code.equals("200")) {
                            fleetGroups = fleetListBean.getData();
                            if (fleetGroups.isEmpty()) {
                                stateFullLayout.showEmpty();
                            } else {
                                fleetListAdapter.setDataItems(fleetGroups);
                                stateFullLayout.showContent();
                            }
                        } else {
                            toast.show(message);
                        }
                    }
                    break;
                case 1:
                    if (fleetBean != null) {
                        String code = String.valueOf(fleetBean.getCode());
                        String message = fleetBean.getMsg();
                        if (code.equals("200")) {
                            // Drivers are appended to the shared list that DriverAdapter also
                            // holds. A response with code 200 but no drivers builds nothing.
                            drivers.addAll(fleetBean.getData());
                            if (drivers.size() > 0) {
                                setupDriverList(childRecycler);
                            }
                        } else {
                            toast.show(message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    //显示车队内的司机
    class DriverAdapter extends BaseViewHolderManager<FleetBean.DataBean> {
        /**
         * Selection state is kept by list position in selectedMap. It starts from selectedDates and
         * has one entry per driver present at construction.
         */
        private List<FleetBean.DataBean> drivers;
        /**
         * Public because markDriverSelected, unmarkDriver and the item click listener in the
         * activity read and write it by position.
         */
        public HashMap<Integer, Boolean> selectedMap;
        private boolean islocationEnable = false;
        private Double latitude;//纬度
        private Double longitude;//经度

        public DriverAdapter(List<FleetBean.DataBean> drivers) {
            this.drivers = drivers;
            initSelectedMap();
            // When the "islocation" preference is false, latitude and longitude stay null.
            islocationEnable = PrefsUtil.getBoolean(SelectDriversActivity.this, "islocation", false);
            if (islocationEnable) {
                latitude = (Double) PrefsUtil.get(SelectDriversActivity.this, "latitude");
                longitude = (Double) PrefsUtil.get(SelectDriversActivity.this, "longitude");
            }
        }

        private void initSelectedMap() {
            selectedMap = new HashMap<>();
            // chosen becomes true if any entry in selectedDates matches. For example, with three
            // drivers where only the one at index 2 was picked earlier, the map is {0: false, 1:
            // false, 2: true}.
            for (int position = 0; position < drivers.size(); position++) {
                boolean chosen = false;
                for (DateBean dateBean : selectedDates) {
                    chosen |= dateBean.isDriver(drivers.get(position));
                }
                selectedMap.put(position, chosen);
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_driver_child;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, FleetBean.DataBean item) {
            TextView tvNames = getView(holder, R.id.tv_name_driver_child);
            TextView tvInfos = getView(holder, R.id.tv_info_driver_child);
            TextView tvAppraise= (TextView) getView(holder, R.id.tv_appraise_driver_child);
            TextView tvDistance = getView(holder, R.id.tv_distance_select_driver_child);
            SimpleDraweeView headImages = getView(holder, R.id.image_head_driver_child);
            ImageView imageSelects = getView(holder, R.id.image_select_driver_child);
            RelativeLayout selectLayout= (RelativeLayout) getView(holder, R.id.rel_select_driver_child);
            int position = holder.getItemPosition();
            final String driverName = item.getDriverName();

            tvNames.setText(driverName);
            imageSelects.setSelected(selectedMap.get(position));

            headImages.setImageURI(item.getImageurl());


            String vehicleType = item.getVehicleType();
            String vehicleCode = item.getVehicleCode();
            String lengthType = item.getLengthType();
            final String driverAccount = item.getUserAccount();
            String idCardSeqNo = String.valueOf(item.getIdcardseqno());

            // Null, empty or the literal text "null" counts as missing, and missing parts are left
            // out. With every part present, code "X1", length "9.6" and type "T" display as "X1/9.6米/T".
            if ((StringUtil.isEmpty(vehicleCode) || vehicleCode.equals("null")) && (StringUtil.isEmpty(lengthType) || lengthType.equals("null")) && (StringUtil.isEmpty(vehicleType) || vehicleType.equals("null"))) {
                tvInfos.setText("");
            } else if ((StringUtil.isEmpty(vehicleCode) || vehicleCode.equals("null")) && (StringUtil.isEmpty(lengthType) || lengthType.equals("null"))) {
                tvInfos.setText(vehicleType);
            } else if ((StringUtil.isEmpty(vehicleCode) || vehicleCode.equals("null")) && (StringUtil.isEmpty(vehicleType) || vehicleType.equals("null"))) {
                tvInfos.setText(lengthType + "米");
            } else if ((StringUtil.isEmpty(lengthType) || lengthType.equals("null")) && (StringUtil.isEmpty(vehicleType) || vehicleType.equals("null"))) {
                tvInfos.setText(vehicleCode);
            } else if (StringUtil.isEmpty(vehicleCode) || vehicleCode.equals("null")) {
                tvInfos.setText(lengthType + "米" + "/" + vehicleType);
            } else if (StringUtil.isEmpty(lengthType) || lengthType.equals("null")) {
                tvInfos.setText(vehicleCode + "/" + vehicleType);
            } else if (StringUtil.isEmpty(vehicleType) || vehicleType.equals("null")) {
                tvInfos.setText(vehicleCode + "/" + lengthType + "米" + "/");
            } else {
                tvInfos.setText(vehicleCode + "/" + lengthType + "米" + "/" + vehicleType);
            }

            // A goodComment of 95 shows as "好评率95%".
            tvAppraise.setText("好评率" + item.getGoodComment() + "%");

            try {
                // An empty or null longitude makes both coordinates 0.0. Any exception from
                // parsing or from the distance call is caught, so binding goes on without setting
                // the distance text.
                double lng = item.getLongitude() != null && !TextUtils.isEmpty(item.getLongitude())
                        ? Double.valueOf(item.getLongitude()) : 0.0;
                double lat = item.getLongitude() != null && !TextUtils.isEmpty(item.getLongitude())
                        ? Double.valueOf(item.getLatitude()) : 0.0;
                // The user's own longitude and latitude are passed first, followed by the
                // driver's.
                tvDistance.setText("距我" + DistanceUtil.getInstance().getDistance(longitude, latitude, lng, lat));
            } catch (Exception e) {
                e.printStackTrace();
            }

            headImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens QueryGoodsActivity with that driver's account.
                    QueryGoodsActivity.start(SelectDriversActivity.this, driverAccount);
                }
            });
        }

    }

    //查询车队下的司机
    private List<FleetBean.DataBean> drivers = new ArrayList<>();

    private void setupDriverList(RecyclerView recyclerView) {

        // If any fleet group is checked, every loaded driver gets the model flag. The check image,
        // however, follows selectedMap, not this flag.
        for (int i = 0; i < fleetGroups.size(); i++) {
            if (fleetGroups.get(i).isChecked()) {
                for (int k = 0; k < drivers.size(); k++) {
                    drivers.get(k).setSelect(true);
                }
            }
        }

        driverItemAdapter = new BaseItemAdapter();
        // A new adapter is built on every load, so its selectedMap is rebuilt from selectedDates.
        // Drivers picked earlier in any fleet therefore show as picked again.
        driverAdapter = new DriverAdapter(drivers);
        driverItemAdapter.register(FleetBean.DataBean.class, driverAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        //编辑选择司机
        if (!StringUtil.isEmpty(sign)) {
            for (int j = 0; j < drivers.size(); j++) {
                FleetBean.DataBean item = drivers.get(j);
                String driverName = item.getDriverName();
                String vehicleID = String.valueOf(item.getVehicleID());
                for (int k = 0; k < appointData.size(); k++) {
                    DateBean dateBean = appointData.get(k);
                    String truckName = dateBean.getCarname();
                    String truckCode = dateBean.getCarcode();
                    // A driver matches an appointment when carname equals the driver name and
                    // carcode equals the vehicle ID as text. Each entry flips the selection once,
                    // so two matching entries cancel each other out and a reload keeps the choice.
                    if (truckName.equals(driverName) && truckCode.equals(vehicleID) && !appliedAppoints.contains(dateBean)) {
                        appliedAppoints.add(dateBean);
                        if (!driverAdapter.selectedMap.get(j)) {
                            markDriverSelected(j);
                        } else {
                            unmarkDriver(j);
                        }
                    }
                }
            }
        }


        // A tap toggles three things together: the model flag, the selectedMap entry and the
        // matching selectedDates entry.
        driverItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder item) {
                int position = item.getItemPosition();
                if (driverAdapter.selectedMap.get(position)) {
                    drivers.get(position).setSelect(false);
                    unmarkDriver(position);
                } else {
                    drivers.get(position).setSelect(true);
                    markDriverSelected(position);
                }
                driverItemAdapter.setDataItems(drivers);
            }
        });
        driverItemAdapter.setDataItems(drivers);
        recyclerView.setAdapter(driverItemAdapter);
    }

    /**
     * selectedDates is the list posted on confirm. appliedAppoints records the appointment entries
     * already applied, so they are not applied again when drivers load again.
     */
    private List<DateBean> pendingDates = new ArrayList<>();
    private List<DateBean> clickedDates = new ArrayList<>();
    private List<DateBean> selectedDates = new ArrayList<>();
    private List<DateBean> appliedAppoints = new ArrayList<>();
    private int index = 0;

    /**
     * Adds a new entry without checking for duplicates. Every caller calls it only when the
     * position is not selected in selectedMap. For example, driver "A" with vehicle ID 12 in fleet
     * "F" gives carname "A", fleetName "F" and carcode "12".
     */
    private void markDriverSelected(int position) {
        driverAdapter.selectedMap.put(position, true);
        driverItemAdapter.notifyDataSetChanged();
        FleetBean.DataBean item = drivers.get(position);
        String driverName = item.getDriverName();
        String fleetName = item.getFleetName();
        String vehicleID = String.valueOf(item.getVehicleID());
        DateBean dateBean = new DateBean();
        dateBean.setCarname(driverName);
        dateBean.setFleetName(fleetName);
        dateBean.setCarcode(vehicleID);
        selectedDates.add(dateBean);
    }

    /**
     * Clears the check for that position and refreshes the list. If nothing in selectedDates
     * matches the driver, the list is left as it is.
     */
    private void unmarkDriver(int position) {
        driverAdapter.selectedMap.put(position, false);
        driverItemAdapter.notifyDataSetChanged();
        // The entry with this driver's name and vehicle ID is removed, as markDriverSelected added it.
        FleetBean.DataBean item = drivers.get(position);
        for (int i = 0; i < selectedDates.size(); i++) {
            if (selectedDates.get(i).isDriver(item)) {
                selectedDates.remove(i);
                break;
            }
        }
    }



    /**
     * Back closes the screen without posting anything. Confirm posts the picks together with
     * driverType and closes only when at least one driver is picked; otherwise it shows a toast.
     */
    @OnClick({R.id.toolbar_left, R.id.tv_tile_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:
                if (selectedDates != null) {
                    if (selectedDates.size() > 0) {
                        EventBus.post(new EventMessage(1125,selectedDates,driverType));
                        finish();
                    } else {
                        toast.show("请选择司机");
                    }
                }
                break;
        }
    }
}
