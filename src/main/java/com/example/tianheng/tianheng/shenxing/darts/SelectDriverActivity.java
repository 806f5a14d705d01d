/*
 * Lets the user pick drivers from the fleets of one driverType and send the choice back through
 * EventBus. FleetListRequest loads the fleets, and then the drivers of an opened fleet. Each
 * response is stored in a field and posted to handler, which fills the fleet list or rebuilds the
 * driver list inside the opened fleet row. Chosen drivers live in selectedDrivers as DateBean
 * entries, while each DriverChildHolder keeps a per-position selectedMap for the check icons;
 * selectDriver, deselectDriver and the select-all paths keep the two in step. When started for
 * dispatch (sign non-empty), fleets and drivers found in appointData are preselected, and the
 * confirm button posts a non-empty selection and closes.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.example.tianheng.tianheng.shenxing.darts.contract.DriverContract;
import com.example.tianheng.tianheng.shenxing.darts.request.FleetListRequest;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.AddressFormatter;
import com.example.tianheng.tianheng.util.DistanceUtil;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.LogUtil;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDriverActivity extends BaseActivity<Object> implements DriverContract.DriverListener {

    /**
     * Message codes for handler: LOAD handles a fleet-list response and LOAD_DRIVER handles a
     * driver-list response.
     */
    private static final int LOAD = 0;
    private static final int LOAD_DRIVER = 1;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.rel_title)
    RelativeLayout relTitle;
    @BindView(R.id.recl_select_driver)
    RecyclerView reclSelectDriver;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    @BindView(R.id.recl_search_driver)
    RecyclerView reclSearchDriver;
    @BindView(R.id.lin_select_driver)
    LinearLayout linSelectDriver;
    @BindView(R.id.tv_type_driver)
    TextView tvTypeDriver;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.et_search_driver)
    EditText etSearchDriver;
    @BindView(R.id.delete)
    ImageView delete;
    private ToastHelper toastHelper;
    private FleetListRequest presenter;
    private String phone;
    private LinearLayoutManager layoutManager;
    private int groupIndex = 0;
    /**
     * Fleets from the last successful fleet response; this same list is handed to fleetAdapter.
     */
    private List<FleetListBean.DataBean> fleetList;
    private BaseItemAdapter fleetAdapter, driverAdapter;
    private List<FleetBean.DataBean> drivers = new ArrayList<>(); // 司机列表
    private List<DateBean> pendingDates = new ArrayList<>();
    private List<DateBean> clickedDates = new ArrayList<>();
    private List<DateBean> selectedDrivers = new ArrayList<>(); // 已选定司机
    private List<DateBean> appliedAppoints = new ArrayList<>(); // appointData entries already applied
    private FleetBean driverBean;
    /**
     * Rebuilt on every loadDrivers call, so it always belongs to the driver list shown last;
     * selectDriver, deselectDriver and the select-all listener all act through it.
     */
    private DriverChildHolder driverHolder;
    private FleetGroupHolder fleetHolder;
    /**
     * Latest fleet response, written by onFleetListLoaded and read when handler processes LOAD.
     */
    private FleetListBean fleetListBean;
    private String driverType;
    /**
     * Set only when sign is non-empty; every loop over it is guarded by that same check.
     */
    private List<DateBean> appointData;
    /**
     * Driver RecyclerView of the fleet row that was bound as selected; LOAD_DRIVER fills this
     * view, so it must be bound before a driver response arrives.
     */
    private RecyclerView expandedRecycler;
    private String sign;
    private boolean showAll;

    // ===========================================================
    // Methods
    // ===========================================================
    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_select_driver);
    }

    @Override
    public void onFleetListLoaded(FleetListBean fleetListBean) {
        // The response is kept in a field and a LOAD message is queued, so the list is filled by
        // handler on the thread that created the activity.
        this.fleetListBean = fleetListBean;
        Message msg = new Message();
        msg.what = LOAD;
        handler.sendMessage(msg);
    }

    @Override
    public void onDriversLoaded(FleetBean driverBean) {
        // Same hand-off as the fleet response, this time through LOAD_DRIVER.
        this.driverBean = driverBean;
        Message msg = new Message();
        msg.what = LOAD_DRIVER;
        handler.sendMessage(msg);
    }

    /**
     * @param driverType 对应车队类型：0内部  1为外部
     * @param sign       对应派单
     */
    public static void start(Context context, String driverType, String sign, List<DateBean> date) {
        // date is cast to Serializable, so it must be a serializable list such as ArrayList or the
        // cast throws ClassCastException; a null list passes through as null.
        Intent intent = new Intent();
        intent.setClass(context, SelectDriverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("driverType", driverType);
        bundle.putString("sign", sign);
        intent.putExtra("appointData", (Serializable) date);
        intent.putExtras(bundle);
        context.startActivity(intent);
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

        toastHelper = new ToastHelper(this);
        presenter = new FleetListRequest(this);
        // The stored phone goes with every fleet and driver request made here.
        phone = PrefsUtil.getString(this, "phone");

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Extras come from start(), which always puts driverType and sign into the bundle.
        driverType = bundle.getString("driverType");
        sign = bundle.getString("sign");
        // The request is made before initList, but its result is only handled through a queued
        // handler message, which runs after onCreate returns, so fleetAdapter exists by then.
        showLoading();
        // 加载车队列表
        presenter.loadFleetList(phone, driverType);

        // Any value other than "0" or "1" leaves the fleet-type label as the layout set it.
        if (driverType.equals("0")) {
            tvTypeDriver.setText("内部车队");
        } else if (driverType.equals("1")) {
            tvTypeDriver.setText("外部车队");
        }

        if (!StringUtil.isEmpty(sign)) {
            appointData = (List<DateBean>) intent.getSerializableExtra("appointData");
        }

        // Builds the fleet list before the search watcher is attached, because every search change
        // reloads into these adapters.
        initList();
        initSearch();
    }

    private void initSearch() {
        etSearchDriver.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Either branch reloads the fleet list. The fleet panel stays, and an opened fleet
                // shows only the drivers matching the query.
                String name = s.toString();
                if (name.length() > 0) {
                    delete.setVisibility(View.VISIBLE);
                    showAll = false;
                    presenter.loadFleetList(phone, driverType);
                } else {
                    delete.setVisibility(View.GONE);
                    linSelectDriver.setVisibility(View.VISIBLE);
                    reclSearchDriver.setVisibility(View.GONE);
                    showAll = true;
                    presenter.loadFleetList(phone, driverType);
                }
            }
        });
    }

    /**
     * Sets up the fleet list: a row click picks which fleet is open, and the select-all row inside
     * an open fleet goes through OnFleetExpandListener.
     */
    private void initList() {
        fleetAdapter = new BaseItemAdapter();
        fleetHolder = new FleetGroupHolder(this);
        fleetAdapter.register(FleetListBean.DataBean.class, fleetHolder);
        layoutManager = new LinearLayoutManager(this);
        reclSelectDriver.setLayoutManager(layoutManager);

        fleetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                // drivers is emptied before another fleet is opened, because LOAD_DRIVER appends
                // the response to this list instead of replacing it.
                if (drivers != null) {
                    drivers.clear();
                    clickedDates.clear();
                }

                int position = holder.getItemPosition();
                // expanded survives only when the already-selected row is clicked again, so the
                // next bind collapses it. Clicking a different row clears it, so that row expands
                // and loads its drivers: with row 2 open, a click on row 2 closes it and a click
                // on row 3 opens row 3.
                fleetHolder.expanded = fleetHolder.expanded && position == fleetHolder.selectedPosition;
                fleetHolder.setSelectedPosition(position);
                fleetAdapter.notifyDataSetChanged();
            }
        });

        fleetHolder.setListener(new OnFleetExpandListener() {
            @Override
            public void onGroupClick(View view, int groupPosition, ImageView imageViewCheckBox, RecyclerView recyclerView) {
                loadDrivers(recyclerView);
                // The checkbox's selected state is the fleet's "all chosen" flag; a click flips
                // it, and the map and selectedDrivers follow.
                if (imageViewCheckBox.isSelected()) {
                    imageViewCheckBox.setSelected(false);
                    driverHolder.selectAll(false);

                    try {
                        // Removes every entry in selectedDrivers, including drivers chosen in
                        // other fleets, not just this fleet's.
                        deselectAllDrivers();
                    } catch (IndexOutOfBoundsException e) {
                        LogUtil.d("mlog" + e);
                    }
                } else {
                    imageViewCheckBox.setSelected(true);
                    driverHolder.selectAll(true);

                    try {
                        // Replaces selectedDrivers with exactly the drivers listed now, dropping
                        // drivers chosen in any other fleet.
                        selectAllDrivers();
                    } catch (IndexOutOfBoundsException e) {
                        LogUtil.d("mlog" + e);
                    }
                }
            }
        });
        reclSelectDriver.setAdapter(fleetAdapter);
    }

    /**
     * 加载车队下的司机列表
     *
     * @param recyclerView 展示司机的列表
     */
    private void loadDrivers(RecyclerView recyclerView) {
        // A new adapter and holder are built on every call, so selectedMap starts from the chosen
        // drivers before the dispatch toggles run.
        driverAdapter = new BaseItemAdapter();
        driverHolder = new DriverChildHolder(drivers);
        driverAdapter.register(FleetBean.DataBean.class, driverHolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //如果是派单过来的
        if (!StringUtil.isEmpty(sign)) {
            // Dispatch preselection: every listed driver is checked against every appointData
            // entry, and appliedAppoints keeps each entry from acting twice.
            for (int i = 0; i < drivers.size(); i++) {
                FleetBean.DataBean dataBean = drivers.get(i);
                String name = dataBean.getDriverName();
                String carcode = String.valueOf(dataBean.getVehicleID());

                for (int j = 0; j < appointData.size(); j++) {
                    DateBean bean = appointData.get(j);
                    String carname = bean.getCarname();
                    String code = bean.getCarcode();
                    // A driver matches on both driver name and vehicle ID as text, the same pair
                    // selectDriver stores. Each entry toggles the selection once, on the first
                    // load that lists its driver, so a driver listed twice in appointData ends up
                    // deselected and a later reload keeps what the user chose.
                    if (carname.equals(name) && code.equals(carcode) && !appliedAppoints.contains(bean)) {
                        appliedAppoints.add(bean);
                        try {
                            // 判断当前是否选中
                            if (!driverHolder.selectedMap.get(i)) {
                                selectDriver(i);
                            } else {
                                deselectDriver(i);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            LogUtil.d("mlog" + e);
                        }
                    }
                }
            }
        }

        driverAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                // A tap toggles that driver: it is selected when its map entry is false and
                // deselected when it is true.
                int position = holder.getItemPosition();

                try {
                    // 判断当前是否选中
                    if (!driverHolder.selectedMap.get(position)) {
                        selectDriver(position);
                    } else {
                        deselectDriver(position);
                    }
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.d("mlog" + e);
                }
            }
        });
        // The adapter and driverHolder share this same list.
        driverAdapter.setDataItems(drivers);
        recyclerView.setAdapter(driverAdapter);
    }

    /**
     * Marks the position as selected and appends a DateBean with the driver name as carname, the
     * fleet name, and the vehicle ID as text as carcode, the same fields loadDrivers matches on.
     * Nothing checks for duplicates; callers only use it when the map says the driver is not
     * selected.
     */
    private void selectDriver(int position) {
        driverHolder.selectedMap.put(position, true);
        driverAdapter.notifyDataSetChanged();

        FleetBean.DataBean dataBean = drivers.get(position);
        String name = dataBean.getDriverName();
        String fleetName = dataBean.getFleetName();
        String code = String.valueOf(dataBean.getVehicleID());

        DateBean dateBean = new DateBean();
        dateBean.setCarname(name);
        dateBean.setFleetName(fleetName);
        dateBean.setCarcode(code);
        selectedDrivers.add(dateBean);
    }

    /**
     * Clears the list first, so afterwards it holds one entry per driver now in drivers and
     * nothing else. selectedMap is not touched here; the caller updates it through
     * driverHolder.selectAll.
     */
    private void selectAllDrivers() {
        selectedDrivers.clear();

        for (int i = 0; i < drivers.size(); i++) {
            FleetBean.DataBean dataBean = drivers.get(i);
            String name = dataBean.getDriverName();
            String fleetName = dataBean.getFleetName();
            String code = String.valueOf(dataBean.getVehicleID());

            DateBean dateBean = new DateBean();
            dateBean.setCarname(name);
            dateBean.setFleetName(fleetName);
            dateBean.setCarcode(code);
            selectedDrivers.add(dateBean);
        }
    }

    private void deselectAllDrivers() {
        // Removes from the end so that shrinking the list does not shift indexes still to be
        // visited; the list ends up empty.
        for (int i = selectedDrivers.size() - 1; i >= 0; i--) {
            selectedDrivers.remove(i);
        }
    }

    /**
     * Clears the map entry and removes only the first selected entry that isDriver reports as
     * matching this driver.
     */
    private void deselectDriver(int position) {
        driverHolder.selectedMap.put(position, false);
        driverAdapter.notifyDataSetChanged();

        // 移除与该司机对应的已选项
        FleetBean.DataBean dataBean = drivers.get(position);
        for (int i = 0; i < selectedDrivers.size(); i++) {
            if (selectedDrivers.get(i).isDriver(dataBean)) {
                selectedDrivers.remove(i);
                break;
            }
        }
    }

    /**
     * 车队适配器
     */
    class FleetGroupHolder extends BaseViewHolderManager<FleetListBean.DataBean> {

        private Context context;
        /**
         * Adapter position of the chosen fleet; -1 means none is chosen, so no row is open.
         */
        private int selectedPosition = -1;
        /**
         * Whether the chosen row is open now; onBindViewHolder flips it and the fleet item click
         * clears it.
         */
        private boolean expanded = false;
        private OnFleetExpandListener listener;

        public FleetGroupHolder(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, FleetListBean.DataBean dataBean) {
            TextView tvName = (TextView) getView(viewHolder, R.id.tv_name_driver);
            ImageView imageDirection = (ImageView) getView(viewHolder, R.id.iamge_direction_item);
            RelativeLayout relSelectDriver = (RelativeLayout) getView(viewHolder, R.id.rel_select_driver_item);
            ImageView imageViewCheckBox = (ImageView) getView(viewHolder, R.id.image_name_driver);
            RecyclerView recyclerView = (RecyclerView) getView(viewHolder, R.id.recl_select_driver);

            // Captured here so the click listener below reports the row this view was bound for.
            final int position = viewHolder.getItemPosition();
            // The select-all bar is hidden and disabled by default, because recycled views can
            // carry the open state of another fleet; only the expanding branch turns it back on.
            relSelectDriver.setEnabled(false);
            relSelectDriver.setVisibility(View.GONE);
            tvName.setText(dataBean.getFleetname());
            String fleetId = String.valueOf(dataBean.getFleetId());

            if (selectedPosition == position) {
                // Driver responses go into this row's RecyclerView, so it is recorded whether the
                // row is about to open or close.
                expandedRecycler = recyclerView;
                // 已经展开
                if (expanded) {
                    imageViewCheckBox.setSelected(false);
                    recyclerView.setVisibility(View.GONE);
                    imageDirection.setSelected(false);
                    expanded = false;
                } else {
                    recyclerView.setVisibility(View.VISIBLE);
                    imageDirection.setSelected(true);
                    relSelectDriver.setEnabled(true);
                    relSelectDriver.setVisibility(View.VISIBLE);
                    expanded = true;

                    String name = etSearchDriver.getText().toString();
                    // Drivers are requested for this fleet with the current search text, so an
                    // open fleet lists only drivers that match the query; the result arrives
                    // through onDriversLoaded.
                    presenter.loadFleetDrivers(phone, fleetId, "-1", name);
                }
            } else {
                imageViewCheckBox.setSelected(false);
                imageDirection.setSelected(false);
                recyclerView.setVisibility(View.GONE);
            }

            relSelectDriver.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 选中操作
                    clickedDates.clear();
                    // listener must already be set; initList sets it before the adapter is
                    // attached.
                    listener.onGroupClick(v, position, imageViewCheckBox, recyclerView);
                }
            });
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_driver;
        }

        /**
         * Only stores the position; callers must refresh the adapter for the rows to rebind. The
         * return value is the position just stored.
         */
        public int setSelectedPosition(int position) {
            selectedPosition = position;
            return selectedPosition;
        }

        public void setListener(OnFleetExpandListener listener) {
            this.listener = listener;
        }
    }

    /**
     * 司机适配器
     */
    class DriverChildHolder extends BaseViewHolderManager<FleetBean.DataBean> {

        private List<FleetBean.DataBean> drivers;
        private boolean locationEnabled = false;

        /**
         * Stay null unless the location preference was on when the holder was built.
         */
        private Double latitude; // 纬度
        private Double longitude; // 经度

        private DistanceUtil distanceCalculator;
        /**
         * Position to selected flag. It is public because the activity reads and writes it
         * directly when toggling drivers.
         */
        public HashMap<Integer, Boolean> selectedMap;

        public DriverChildHolder(List<FleetBean.DataBean> mList) {
            this.drivers = mList;
            distanceCalculator = DistanceUtil.getInstance();

            locationEnabled = PrefsUtil.getBoolean(SelectDriverActivity.this, "islocation", false);
            if (locationEnabled) {
                latitude = (Double) PrefsUtil.get(SelectDriverActivity.this, "latitude");
                longitude = (Double) PrefsUtil.get(SelectDriverActivity.this, "longitude");
            }

            initSelectionMap();

            locationEnabled = PrefsUtil.getBoolean(SelectDriverActivity.this, "islocation", false);
            if (locationEnabled) {
                latitude = (Double) PrefsUtil.get(SelectDriverActivity.this, "latitude");
                longitude = (Double) PrefsUtil.get(SelectDriverActivity.this, "longitude");
            }
        }

        private void initSelectionMap() {
            selectedMap = new HashMap<>();

            // Entries exist only for positions 0 to drivers.size() - 1 at construction. Drivers
            // appended later have no entry until a new holder is built. A driver already chosen
            // starts selected.
            for (int i = 0; i < drivers.size(); i++) {
                boolean chosen = false;
                for (DateBean dateBean : selectedDrivers) {
                    // Uses OR, so a single matching selected entry is enough to start the driver
                    // as selected.
                    chosen |= dateBean.isDriver(drivers.get(i));
                }
                selectedMap.put(i, chosen);
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_driver_child;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder viewHolder, FleetBean.DataBean dataBean) {
            TextView tv_name_driver_child = (TextView) getView(viewHolder, R.id.tv_name_driver_child);
            TextView tv_info_driver_child = (TextView) getView(viewHolder, R.id.tv_info_driver_child);
            TextView tv_appraise_driver_child = (TextView) getView(viewHolder, R.id.tv_appraise_driver_child);
            TextView tv_distance_select_driver_child = (TextView) getView(viewHolder, R.id.tv_distance_select_driver_child);
            SimpleDraweeView image_head_driver_child = (SimpleDraweeView) getView(viewHolder, R.id.image_head_driver_child);
            ImageView image_select_driver_child = (ImageView) getView(viewHolder, R.id.image_select_driver_child);
            RelativeLayout rel_select_driver_child = (RelativeLayout) getView(viewHolder, R.id.rel_select_driver_child);
            int position = viewHolder.getItemPosition();

            tv_name_driver_child.setText(dataBean.getDriverName());

            // Positions with no map entry keep whatever check state the recycled view already had.
            if (selectedMap.get(position) != null) {
                image_select_driver_child.setSelected(selectedMap.get(position));
            }

            // 加载司机头像
            AddressFormatter.getInstance().loadImage(image_head_driver_child, dataBean.getImageurl());
            String vehicleTypeText = "";
            String licenseText = "";
            String lengthText = "";
            String account = "";
            String idcardseqno = "";

            // The info line is the plate, then the length, then the vehicle type, with missing
            // parts left out: plate "A123", length "9.6" and type "van" give "A123/9.6米/van".
            if (dataBean.getVehicleType() == null) { // 车属类型
                vehicleTypeText = "";
            } else {
                vehicleTypeText = vehicleTypeText + dataBean.getVehicleType();
            }

            if (dataBean.getLicenseCode() == null) { // 车牌号
                licenseText = "";
            } else {
                licenseText = dataBean.getLicenseCode() + "/";
            }

            if (dataBean.getLengthType() == null) { // 车长
                lengthText = "";
            } else {
                lengthText = dataBean.getLengthType() + "米/";
            }

            account = dataBean.getUserAccount(); // 账号

            idcardseqno = String.valueOf(dataBean.getIdcardseqno()); // 司机代号

            tv_info_driver_child.setText(licenseText + lengthText + vehicleTypeText);
            // goodComment is shown as a percentage after the fixed label.
            tv_appraise_driver_child.setText("好评率" + dataBean.getGoodComment() + "%");

            final String finalAccount = account;
            try {
                // A distance is shown only when location is enabled and the driver has both
                // coordinates as non-empty strings.
                if (locationEnabled && !TextUtils.isEmpty(dataBean.getLatitude()) &&
                        !TextUtils.isEmpty(dataBean.getLongitude())) {
                    double longitudeTo = Double.parseDouble(dataBean.getLongitude()); // dest longitude
                    double latitudeTo = Double.parseDouble(dataBean.getLatitude()); // dest latitude

                    // 计算距离
                    tv_distance_select_driver_child.setText("距我" + distanceCalculator.getDistance(longitude, latitude, longitudeTo, latitudeTo));
                } else { // 没有开启定位，开启之后显示
                    tv_distance_select_driver_child.setText("未获取到该司机位置");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            image_head_driver_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens QueryGoodsActivity for the driver's account.
                    QueryGoodsActivity.start(SelectDriverActivity.this, finalAccount);
                }
            });
        }

        /**
         * Only updates selectedMap for every listed position; the caller keeps selectedDrivers in
         * step.
         */
        public void selectAll(boolean select) {
            for (int i = 0; i < drivers.size(); i++) {
                if (select) {
                    selectedMap.put(i, true);
                } else {
                    selectedMap.put(i, false);
                }
                driverAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Callback from a fleet row's select-all bar, handing over that row's checkbox and its driver
     * RecyclerView.
     */
    public interface OnFleetExpandListener {

        void onGroupClick(View view, int position, ImageView imageViewCheckBox, RecyclerView recyclerView);
    }

    /**
     * Built during field initialisation, so with no Looper given it runs messages on the thread
     * that created the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD:
                    // A LOAD with no stored response does nothing, and the loading indicator is
                    // left as it was.
                    if (fleetListBean != null) {
                        String code = String.valueOf(fleetListBean.getCode());
                        String message = fleetListBean.getMsg();
                        hideLoading();

                        // The response code is compared as text, so only a numeric 200 counts as
                        // success; otherwise its message is toasted.
                        if (code.equals("200")) {
                            fleetList = fleetListBean.getData();
                            // An empty fleet list shows the empty state and skips the dispatch
                            // matching below.
                            if (fleetList.isEmpty()) {
                                stateFullLayout.showEmpty();
                                return;
                            }

                            // 刷新界面车队列表
                            fleetAdapter.setDataItems(fleetList);
                            stateFullLayout.showContent();

                            // Dispatch: a fleet whose name matches a fleetName in appointData
                            // becomes the selected row. With several matches the last one wins,
                            // and each match triggers a rebind.
                            if (!StringUtil.isEmpty(sign)) {
                                for (int i = 0; i < fleetList.size(); i++) {
                                    String name = fleetList.get(i).getFleetname();
                                    for (int j = 0; j < appointData.size(); j++) {
                                        String fleetName = appointData.get(j).getFleetName();
                                        if (fleetName != null && !StringUtil.isEmpty(fleetName))
                                            if (fleetName.equals(name)) {
                                                fleetHolder.setSelectedPosition(i);
                                                fleetAdapter.notifyDataSetChanged();
                                            }
                                    }
                                }
                            }
                        } else {
                            toastHelper.show(message);
                        }
                    }
                    break;
                case LOAD_DRIVER:
                    if (driverBean != null) {
                        String code = String.valueOf(driverBean.getCode());
                        String message = driverBean.getMsg();

                        if (code.equals("200")) {
                            // The response is appended to drivers, which the fleet item click
                            // cleared, so one response yields one list.
                            drivers.addAll(driverBean.getData());
                            // An empty result leaves the previous driver adapter in place.
                            if (drivers.size() > 0) {
                                loadDrivers(expandedRecycler);
                            }
                        } else {
                            toastHelper.show(message);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.toolbar_left, R.id.tv_tile_next, R.id.delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:
                // 点击确认的时候发送EventBus
                if (selectedDrivers != null) {
                    if (selectedDrivers.size() > 0) {
                        // Posts the chosen list together with driverType under event code 1125,
                        // then closes.
                        EventBusUtil.post(new EventMessage(1125, selectedDrivers, driverType));
                        finish();
                    } else {
                        toastHelper.show("请选择司机");
                    }
                }
                break;
            case R.id.delete:
                // Clearing the text fires afterTextChanged with an empty query, which hides the
                // clear button and reloads the full fleet list.
                etSearchDriver.getText().clear();
                break;
            default:
                break;
        }
    }
}
