/*
 * Lets the user pick drivers from a paged, searchable list that FleetMemberQueryRequest fetches
 * and hands back through showDrivers. One list, drivers, collects every page. Pull-down refresh
 * and each search edit clear it, pull-up appends to it, and the adapter is given that same list
 * after each change. Selection lives in each bean's select flag. Tapping a row toggles it, the
 * select-all row sets all flags, and when a sign extra is passed, beans matching the earlier
 * chosen drivers are marked. Confirming posts the list on the event bus with code 1127 and closes
 * the screen.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.contract.DriverContract;
import com.example.tianheng.tianheng.shenxing.darts.request.FleetMemberQueryRequest;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DistanceUtil;
import com.example.tianheng.tianheng.util.EventBus;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPlatformDriverActivity extends BaseActivity<Object> implements DriverContract.DriverView {
    /**
     * Sends the member queries; its results come back through showDrivers, which this class
     * implements as the DriverView.
     */
    private FleetMemberQueryRequest driverPresenter;
    private String phone;
    private String keyword;
    /**
     * Holds every page loaded so far for the current keyword. Row positions in the adapter index
     * straight into this list, so it must stay the same object the adapter was given.
     */
    private List<FleetBean.DataBean> drivers;
    private BaseItemAdapter adapter;
    private DriverItemHolder driverAdapter;
    private ToastHelper toastHelper;
    private String sign;
    /**
     * Drivers chosen on an earlier visit. It is only assigned when sign is non-empty, and
     * showDrivers only reads it under that same condition.
     */
    private List<FleetBean.DataBean> selectedDrivers;
    /**
     * One-based page number sent with each query. It is reset to 1 whenever the list is cleared.
     */
    private int page = 1;
    private boolean hasSelection = false;


    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.et_search_driver)
    EditText etSearchDriver;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.pull_to_search_driver)
    PullToRefreshRecyclerView pullToSearchDriver;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    @BindView(R.id.rel_all_select)
    RelativeLayout relAllSelect;
    @BindView(R.id.lin_select_driver)
    LinearLayout linSelectDriver;
    @BindView(R.id.image_name_driver)
    ImageView imageNameDriver;
    @BindView(R.id.tv_select_driver)
    TextView tvSelectDriver;

    /**
     * Puts sign into a bundle and the list as a Serializable extra; putExtras merges both into the
     * same intent. The list passed must be a Serializable implementation such as ArrayList, or the
     * cast throws ClassCastException.
     */
    public static void start(Context context, String sign, List<FleetBean.DataBean> driver) {
        Intent intent = new Intent();
        intent.setClass(context, SelectPlatformDriverActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        intent.putExtra("driverData", (Serializable) driver);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_search_add_driver);
    }

    /**
     * Called with each page result. The code is compared as the string "200", and on success the
     * page is appended rather than replacing the list, so loading page 1 then page 2 with 10
     * drivers each shows 20 rows.
     */
    @Override
    public void showDrivers(FleetBean fleetBean) {
        hideLoading();
        pullToSearchDriver.onRefreshComplete();
        if (String.valueOf(fleetBean.getCode()).equals("200")) {
            drivers.addAll(fleetBean.getData());
            if (drivers != null && drivers.size() > 0) {
                //页面显示
                stateFullLayout.showContent();
                adapter.setDataItems(drivers);
                updateSelectAllState();

                // Marks a driver as already chosen only when both vehicle ID and name equal those
                // of a previously selected driver. The scan covers the whole accumulated list on
                // every page, so rows from earlier pages are marked true again, which changes
                // nothing.
                if (!StringUtil.isEmpty(sign)) {
                    for (int i = 0; i < drivers.size(); i++) {
                        int vehicleID = drivers.get(i).getVehicleID();
                        String driverName = drivers.get(i).getDriverName();
                        for (int j = 0; j < selectedDrivers.size(); j++) {
                            FleetBean.DataBean selectDriver = selectedDrivers.get(j);
                            int selectVehicleID = selectDriver.getVehicleID();
                            String selectDriverName = selectDriver.getDriverName();
                            if (selectVehicleID == vehicleID && driverName.equals(selectDriverName)) {
                                drivers.get(i).setSelect(true);
                            }
                        }
                    }
                }
            } else {
                //空状态页面显示
                stateFullLayout.showEmpty();
            }
        } else {
            // On any other code the server message is shown and the list is left as it was.
            toastHelper.show(fleetBean.getMsg());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
        loadInitialData();
        initRecycler();
    }

    /**
     * Reads the logged-in phone from preferences; it is sent as the account on every query this
     * screen makes.
     */
    private void initViews() {
        title.setText("平台司机");
        etSearchDriver.setHint("请输入司机账号、姓名或者车牌号进行搜索");

        StatusBarUtil.setStatusBar(this);
        phone = PrefsUtil.getString(this, "phone");
        tvTileNext.setText("确定");
        tvTileNext.setTextColor(getResources().getColor(R.color.font_color_333333_gray));
        tvTileNext.setVisibility(View.VISIBLE);

        drivers = new ArrayList<>();
        toastHelper = new ToastHelper(this);
        driverPresenter = new FleetMemberQueryRequest(this);

        etSearchDriver.addTextChangedListener(searchWatcher);

        Intent intent = getIntent();
        // getExtras() is expected to be non-null, which start guarantees by always adding the sign
        // bundle.
        sign = intent.getExtras().getString("sign");
        if (!StringUtil.isEmpty(sign)) {
            selectedDrivers = (List<FleetBean.DataBean>) intent.getSerializableExtra("driverData");
        }
    }

    /**
     * Mode.BOTH enables both gestures: pulling down restarts at page 1 with the current keyword,
     * and pulling up requests the next page and appends it.
     */
    private void initRecycler() {
        adapter = new BaseItemAdapter();
        driverAdapter = new DriverItemHolder(this);
        adapter.register(FleetBean.DataBean.class, driverAdapter);
        pullToSearchDriver.setMode(PullToRefreshBase.Mode.BOTH);
        pullToSearchDriver.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                page = 1;
                // The list is cleared before the request, so the result that showDrivers appends
                // becomes the entire list.
                drivers.clear();
                driverPresenter.queryFleetMembers(phone, keyword, String.valueOf(page));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // The page is advanced before the request, so the query asks for the page after
                // the last one loaded.
                page++;
                driverPresenter.queryFleetMembers(phone, keyword, String.valueOf(page));
            }
        });
        RecyclerView recyclerView = pullToSearchDriver.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                // The holder position maps directly to drivers because the adapter was handed that
                // list.
                int position = holder.getItemPosition();
                if (drivers.get(position).isSelect()) {
                    drivers.get(position).setSelect(false);
                } else {
                    drivers.get(position).setSelect(true);
                }
                // Handing the list back to the adapter redraws the rows, so the toggled checkbox
                // appears.
                adapter.setDataItems(drivers);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The query uses whatever text the search box holds at start-up as the keyword.
     */
    private void loadInitialData() {
        showLoading();
        keyword = etSearchDriver.getText().toString();
        driverPresenter.queryFleetMembers(phone, keyword, String.valueOf(page));//平台司机列表查询
    }

    /**
     * Every text change, each keystroke included, restarts the search. It clears the list, returns
     * to page 1, stores the keyword for later paging and shows the loader. Empty text queries with
     * "" and hides the delete icon.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            if (content.length() > 0) {
                delete.setVisibility(View.VISIBLE);
                drivers.clear();
                page = 1;
                keyword = content;
                showLoading();
                driverPresenter.queryFleetMembers(phone, content, String.valueOf(page));
            } else {
                delete.setVisibility(View.GONE);
                drivers.clear();
                page = 1;
                keyword = "";
                showLoading();
                driverPresenter.queryFleetMembers(phone, "", String.valueOf(page));
            }
        }
    };

    @OnClick({R.id.toolbar_left, R.id.delete, R.id.tv_tile_next, R.id.lin_select_driver})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.delete:
                // Clearing the text fires afterTextChanged with empty content, which reloads the
                // unfiltered list.
                etSearchDriver.getText().clear();
                break;
            // The icon's own selected state decides the direction. If it was selected, every flag
            // is cleared; otherwise every flag is set. The rows are then redrawn from the list.
            case R.id.lin_select_driver://全选
                if (imageNameDriver.isSelected()) {
                    imageNameDriver.setSelected(false);
                    if (drivers != null && drivers.size() > 0) {
                        for (int i = 0; i < drivers.size(); i++) {
                            drivers.get(i).setSelect(false);
                        }
                        adapter.setDataItems(drivers);
                    }
                } else {
                    imageNameDriver.setSelected(true);
                    if (drivers != null && drivers.size() > 0) {
                        for (int i = 0; i < drivers.size(); i++) {
                            drivers.get(i).setSelect(true);
                        }
                        adapter.setDataItems(drivers);
                    }
                }
                break;
            case R.id.tv_tile_next://确定
                submitSelection();
                break;
        }
    }

    /**
     * Binds one driver row. It reads the location flag and the stored coordinates once, at
     * construction.
     */
    class DriverItemHolder extends BaseViewHolderManager<FleetBean.DataBean> {
        private Context context;
        /**
         * Boxed so they can stay null; they are only filled when the islocation preference is
         * true.
         */
        private Double userLatitude, userLongitude;
        private boolean locationEnabled = false;
        private DistanceUtil distanceHelper;

        public DriverItemHolder(Context context) {
            this.context = context;
            distanceHelper = DistanceUtil.getInstance();
            locationEnabled = PrefsUtil.getBoolean(context, "islocation", false);
            if (locationEnabled) {
                userLatitude = (Double) PrefsUtil.get(context, "latitude");//纬度
                userLongitude = (Double) PrefsUtil.get(context, "longitude");//经度
            }
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull FleetBean.DataBean data) {
            SimpleDraweeView simpleDraweeView = getView(holder, R.id.image_head_driver_child);
            TextView tv_name = getView(holder, R.id.tv_name_driver_child);
            TextView tv_info = getView(holder, R.id.tv_info_driver_child);
            TextView tv_appraise = getView(holder, R.id.tv_appraise_driver_child);
            TextView tv_driving = getView(holder, R.id.tv_auto_add_driver);
            TextView tv_distance = getView(holder, R.id.tv_distance_select_driver_child);
            TextView tv_operate = getView(holder, R.id.tv_add_driver);
            RelativeLayout rel_select = getView(holder, R.id.rel_select_driver_child);
            ImageView im_select = getView(holder, R.id.image_select_driver_child);
            TextView tv_add_num = getView(holder, R.id.tv_add_num);

            tv_operate.setVisibility(View.GONE);
            tv_add_num.setVisibility(View.GONE);
            rel_select.setVisibility(View.VISIBLE);

            if (data != null) {
                if (TextUtils.isEmpty(data.getImageurl())) {
                    simpleDraweeView.setImageResource(R.mipmap.header_url);
                } else {
                    simpleDraweeView.setImageURI(StringUtil.getImageUrl(data.getImageurl()));
                }
                String vehicleId = String.valueOf(data.getVehicleID());
                tv_name.setText(data.getDriverName());
                //组装车型 车长信息
                String vehicleTypeText, licenseText, lengthText;
                // Each missing part drops out together with its separator. For example, license
                // "A1", length "9.6" and type "van" give "A1/9.6米/van", while a null license gives
                // "9.6米/van".
                vehicleTypeText = data.getVehicleType() == null ? ("") : ("" + data.getVehicleType());
                licenseText = data.getLicenseCode() == null ? "" : (data.getLicenseCode() + "/");
                lengthText = data.getLengthType() == null ? "" : (data.getLengthType() + "米/");
                tv_name.setText(data.getDriverName());
                tv_info.setText(licenseText + lengthText + vehicleTypeText);
                tv_appraise.setText("好评率" + data.getGoodComment() + "%");
                try {
                    double longitude = 0;
                    if (data.getLongitude() != null && TextUtils.isEmpty(data.getLongitude())) {
                        longitude = Double.valueOf(data.getLongitude());
                    }
                    double latitude = 0;
                    if (data.getLongitude() != null && TextUtils.isEmpty(data.getLongitude())) {
                        latitude = Double.valueOf(data.getLatitude());
                    }
                    // Whatever text this block sets is replaced by the block below unless that
                    // block throws.
                    tv_distance.setText("距我" + DistanceUtil.getInstance().getDistance(userLongitude, userLatitude, longitude, latitude));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The checkbox mirrors the bean's select flag, which the row, select-all and
                // preselection handlers change.
                im_select.setSelected(data.isSelect());
                // Captured as final so the avatar click listener can open that driver's goods
                // query.
                final String userAccount = data.getUserAccount();
                //显示与该司机的距离
                try {
                    // Shows the distance only when location is enabled and the driver has both
                    // coordinates. Otherwise it shows the text for an unknown position. A parse
                    // failure is caught and logged, and the previous text stays.
                    if (locationEnabled && !TextUtils.isEmpty(data.getLatitude()) && !TextUtils.isEmpty(data.getLongitude())) {
                        tv_distance.setText("距我" + distanceHelper.getDistance(userLongitude, userLatitude, Double.parseDouble(data.getLongitude()), Double.parseDouble(data.getLatitude())));
                    } else {
                        tv_distance.setText("未获取到该司机位置");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QueryGoodsActivity.start(SelectPlatformDriverActivity.this, userAccount);
                    }
                });
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_add_driver;
        }
    }

    /**
     * Succeeds when any driver is flagged. It posts the full drivers list, unselected entries
     * included, so receivers of event 1127 must filter by isSelect.
     */
    private void submitSelection() {
        for (int i = 0; i < drivers.size(); i++) {
            if (drivers.get(i).isSelect()) {
                hasSelection = true;
            }
        }
        if (!hasSelection) {
            toastHelper.show("请选择司机");
        } else {
            EventBus.post(new EventMessage(1127, drivers));
            finish();
        }
    }

    /**
     * 更新全选状态
     */
    public void updateSelectAllState() {
        // Starts as true and falls to false at the first unselected driver. With a null or empty
        // list the loop is skipped, so the select-all icon ends up selected.
        boolean isSelectAll = true;
        if (drivers != null && drivers.size() > 0) {
            for (int i = 0; i < drivers.size(); i++) {
                boolean isSelect = drivers.get(i).isSelect();
                if (!isSelect) {
                    isSelectAll = false;
                    break;
                }
            }
            adapter.setDataItems(drivers);
        }
        if (isSelectAll) {
            imageNameDriver.setSelected(true);
        } else {
            imageNameDriver.setSelected(false);
        }
    }

}
