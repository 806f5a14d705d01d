/*
 * Lets the user pick who receives a dispatched order: the internal fleet, an external fleet or
 * platform drivers, shown as three rows with a radio circle. One of the three start methods
 * launches it with a type code and either a DateBean list, a FleetBean.DataBean list or a carrier
 * type. onCreate reads these back, and setupList marks the row whose code matches. A row click
 * moves the mark. The confirm button posts code 1135 with the chosen index, and the fleet row
 * opens a driver picker for the chosen group. The screen also closes itself when event code 1125
 * or 1127 arrives.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppointOrderActivity extends BaseActivity {
    @BindView(R.id.toolbar_left)
     ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_tile_next)
    TextImageView tvTileNext;
    @BindView(R.id.recl_appoint_order)
    RecyclerView reclAppointOrder;
    @BindView(R.id.rel_Fleet)
    RelativeLayout relFleet;
    @BindView(R.id.tv_Appoint_order)
    TextView tvAppointOrder;
    private ToastHelper messageHelper;
    /**
     * Holds the three rows that buildCarTypes fills and the RecyclerView shows; the row position
     * equals the row's code.
     */
    private List<DateBean> carTypes = new ArrayList<>();
    /**
     * Index of the chosen row, 0 to 2. It is what the confirm button posts and what decides which
     * picker the fleet row opens.
     */
    private int selectedIndex = 0;
    /**
     * Read from the extras: "0" or "1" makes onCreate read appointData, "2" makes it read
     * driverData, and any other value makes it read carrierType.
     */
    private String driverType;
    private String carrierType;
    private List<DateBean> appointData;
    private List<FleetBean.DataBean> driverData;

    /**
     * Puts the list in the intent as Serializable, so the list object must implement Serializable
     * or the cast throws ClassCastException.
     */
    public static void startWithAppointData(Context context, String type, List<DateBean> appointData) {
        Intent intent = new Intent();
        intent.setClass(context, AppointOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("driverType", type);
        intent.putExtra("appointData", (Serializable) appointData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Used for the platform-driver case; onCreate reads driverData back only when type is "2".
     */
    public static void startWithDriverData(Context context, String type, List<FleetBean.DataBean> driverData) {
        Intent intent = new Intent();
        intent.setClass(context, AppointOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("driverType", type);
        intent.putExtra("driverData", (Serializable) driverData);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * No list goes into the intent here. onCreate reads carrierType back only when type is none of
     * "0", "1" or "2".
     */
    public static void startWithCarrierType(Context context, String type, String carrierType) {
        Intent intent = new Intent();
        intent.setClass(context, AppointOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("driverType", type);
        bundle.putString("carrierType", carrierType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_appoint_order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);

        title.setIconVisible(false);
        title.setText("指定派单");
        tvTileNext.setText("确定");
        tvTileNext.setVisibility(View.VISIBLE);
        messageHelper = new ToastHelper(this);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The equals calls below need a non-null value. Each starter stores its type argument
        // under this key.
        driverType = bundle.getString("driverType");
        // "0"/"1": 内部/外部车队, "2": 平台司机
        if (driverType.equals("0") || driverType.equals("1")) {
            appointData = (List<DateBean>) intent.getSerializableExtra("appointData");
        } else if (driverType.equals("2")) {
            driverData = (List<FleetBean.DataBean>) intent.getSerializableExtra("driverData");
        } else {
            carrierType = bundle.getString("carrierType");
        }
        // When the branch above did not read a carrier type, this turns null into "", so the
        // carrierType.equals calls in setupList do not throw.
        carrierType = carrierType == null ? "" : carrierType;
        setupList(driverType);

    }

    /**
     * Marks the starting row from driverType first, then carrierType, testing codes 0, 1, 2 in
     * order. For example, driverType "1" marks 外部车队, and driverType "5" with carrierType "2" marks
     * 平台司机. If nothing matches, selectedIndex stays 0 while the adapter keeps -1, so no row is
     * drawn as selected.
     */
    private void setupList(String driverType) {
        List<DateBean> carTypeList = buildCarTypes();

        BaseItemAdapter adapter = new BaseItemAdapter();
        CarTypeAdapter carTypeAdapter = new CarTypeAdapter(this);
        adapter.register(DateBean.class, carTypeAdapter);
        reclAppointOrder.setLayoutManager(new LinearLayoutManager(this));
        if (driverType.equals("0") || carrierType.equals("0")) {
            selectedIndex = 0;
            carTypeAdapter.setSelectedPosition(0);
            adapter.notifyDataSetChanged();
        } else if (driverType.equals("1") || carrierType.equals("1")) {
            selectedIndex = 1;
            carTypeAdapter.setSelectedPosition(1);
            adapter.notifyDataSetChanged();
        } else if (driverType.equals("2") || carrierType.equals("2")) {
            selectedIndex = 2;
            carTypeAdapter.setSelectedPosition(2);
            adapter.notifyDataSetChanged();
        }
        // Keeps the activity's index and the adapter's highlight in step, then redraws every row
        // so the old circle clears.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                int position = holder.getItemPosition();
                selectedIndex = position;
                carTypeAdapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }
        });
        // The rows and click listener are set before the adapter is attached, so the first layout
        // already shows the three rows with the mark.
        adapter.setDataItems(carTypeList);
        reclAppointOrder.setAdapter(adapter);
    }

    /**
     * Only codes 1125 and 1127 are handled here. Both close the screen; any other code is left to
     * the base class.
     */
    @Override
    public void eventHandle(EventMessage eventMessage) {
        super.eventHandle(eventMessage);
        int code = eventMessage.getCode();
        switch (code) {
            case 1125:
                finish();
                break;
            case 1127:
                finish();
                break;
        }
    }

    /**
     * Pairs names and codes by index: 内部车队 with "0", 外部车队 with "1", 平台司机 with "2". It appends them
     * to the carTypes field and returns that same list.
     */
    private List<DateBean> buildCarTypes() {
        List<String> nameArray = new ArrayList<>();
        nameArray.add("内部车队");
        nameArray.add("外部车队");
        nameArray.add("平台司机");

        List<String> codeArray = new ArrayList<>();
        codeArray.add("0");
        codeArray.add("1");
        codeArray.add("2");

        for (int i = 0; i < nameArray.size(); i++) {
            DateBean carType = new DateBean();
            carType.setCarname(nameArray.get(i));
            carType.setCarcode(codeArray.get(i));
            carTypes.add(carType);
        }

        return this.carTypes;
    }

    @Override
    public boolean shouldShowToolbar() {
        return true;
    }

    /**
     * Draws one row per DateBean. selectedPosition starts at -1, which matches no row, until
     * setSelectedPosition is called.
     */
    class CarTypeAdapter extends BaseViewHolderManager<DateBean> {
        private Context context;
        private int selectedPosition = -1;

        public CarTypeAdapter(Context context) {
            this.context = context;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_appoint_order;// 数据布局文件
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, DateBean carType) {
            TextView carName = getView(holder, R.id.tv_order_item);
            ImageView carImage = getView(holder, R.id.image_circle_order);
            carName.setText(carType.getCarname());
            int index = holder.getItemPosition();
            // Binding the selected row also makes the fleet row relFleet visible; no branch here
            // hides it again.
            if (selectedPosition == index) {
                carImage.setSelected(true);
                relFleet.setVisibility(View.VISIBLE);
            } else {
                carImage.setSelected(false);
            }
        }

        /**
         * Only stores the position. The caller must call notifyDataSetChanged for the circles to
         * redraw.
         */
        public int setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            return this.selectedPosition;
        }
    }

    @OnClick({R.id.toolbar_left, R.id.tv_tile_next, R.id.rel_Fleet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_tile_next:// 点击完成
                // Sends the chosen index to listeners of code 1135 before closing, so they receive
                // it even though this screen ends.
                EventBus.post(new EventMessage(1135, this.selectedIndex));
                finish();
                break;
            case R.id.rel_Fleet:
                // Rows 0 and 1 open SelectDriverActivity and row 2 opens
                // SelectPlatformDriverActivity. The type this screen was started with is passed on
                // only when it equals the chosen row. For example, started with "0" and row 1
                // picked, the picker gets "1", "" and appointData.
                if (selectedIndex == 0) {
                    openDriverSelector(selectedIndex, "0", driverType, appointData);
                } else if (selectedIndex == 1) {
                    openDriverSelector(selectedIndex, "1", driverType, appointData);
                } else {
                    if (String.valueOf(selectedIndex).equals(driverType)) {
                        SelectPlatformDriverActivity.start(this, driverType, driverData);
                    } else {
                        SelectPlatformDriverActivity.start(this, "", driverData);
                    }
                }
                break;
        }
    }

    /**
     * The second argument is the chosen row's code. The third receives the activity's driverType,
     * which is compared with selectedIndex to decide whether it is forwarded or replaced by "".
     */
    private void openDriverSelector(int selectedIndex, String driverType, String carrierType, List<DateBean> appointData) {
        if (String.valueOf(selectedIndex).equals(carrierType)) {
            SelectDriverActivity.start(this, driverType, carrierType, appointData);
        } else {
            SelectDriverActivity.start(this, driverType, "", appointData);
        }
    }
}
