/*
 * Shows a paged list of drivers for one tab, filtered by start area, destination area and vehicle
 * type, length and load, and lets the user locate, call or open each driver. SourceHallLoader
 * makes the requests and reports back through onSourceHallLoaded, onGisLoaded and onError.
 * Pull-to-refresh, an area choice in the popup and the vehicle filter event (code 1118) each reset
 * pageIndex to 1, clear driverList and reload. Load-more increments pageIndex and appends the rows
 * it gets. A failed load-more puts the page number back. Row buttons fetch a driver's GIS history,
 * which opens DriverLocationActivity with up to five points.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.AreaBean;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.model.SourceHallBean;
import com.example.tianheng.tianheng.shenxing.DriverLocationActivity;
import com.example.tianheng.tianheng.shenxing.darts.CarModelActivity;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.SourceHallLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.SourceHallPresenter;
import com.example.tianheng.tianheng.util.DialogUtil;
import com.example.tianheng.tianheng.util.DistanceUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.AreaPopwindowDialog;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SourceHallFragment extends BaseFragment<Object> implements BGARefreshLayout.BGARefreshLayoutDelegate, SourceHallPresenter.SourceHallListener {
    /**
     * 1-based page number sent with every request; changed only just before loadData or rolled
     * back after a failure.
     */
    private int pageIndex = 1;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;
    private Unbinder unbinder;
    private AreaPopwindowDialog areaPopup;
    private ToastHelper toastHelper;
    /**
     * Holds every row loaded since the last reset, so later pages are added to what page 1
     * returned.
     */
    private List<SourceHallBean.DriverDataBean> driverList;
    private SourceHallLoader presenter;
    private RecycleAdapter adapter;

    /**
     * An empty string means no limit on that side; choosing the whole country sets province and
     * city back to empty.
     */
    private String startProvince = "", startCityId = "", startDistrict = "";
    private String aimProvince = "", aimCityId = "", aimDistrict = "";
    /**
     * Set from the comma-joined names chosen on the vehicle filter screen, without the metre
     * suffix shown in typeTv.
     */
    private String carLength = "", carLoad = "";//车长,车载
    /**
     * tabPosition is the "position" argument plus one, as text, e.g. position 0 becomes "1".
     */
    private String phone, tabPosition;
    /**
     * Reused for each location lookup; cleared before it is filled and never holds more than five
     * points.
     */
    private List<GisBean.DataBean.HisBean> gisHistory = new ArrayList<>();
    @BindView(R.id.startTv)
    TextView startTv;
    @BindView(R.id.aimTv)
    TextView aimTv;
    @BindView(R.id.typeTv)
    TextView typeTv;
    @BindView(R.id.aimLinear)
    LinearLayout aimLinear;
    @BindView(R.id.startLinear)
    LinearLayout startLinear;
    @BindView(R.id.typeLinear)
    LinearLayout typeLinear;
    @BindView(R.id.noMessLinear)
    LinearLayout noMessLinear;
    @BindView(R.id.pullRecycleview)
    RecyclerView pullRecycleview;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sourcehall;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be bound before initViews, which sets up pullRecycleview.
        unbinder = ButterKnife.bind(this, view);
        initViews();
        initRefresh();
        // The first request runs with page 1 and all filters empty.
        loadData();
        return view;
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        areaPopup = new AreaPopwindowDialog(getActivity());
        toastHelper = new ToastHelper(getActivity());
        driverList = new ArrayList<>();
        // The loader reports back to this fragment through the SourceHallListener callbacks.
        presenter = new SourceHallLoader(this);
        phone = PrefsUtil.getString(getBaseActivity(), "phone");
        // Needs fragment arguments; without them getArguments() returns null and this line throws.
        tabPosition = (getArguments().getInt("position", 0)) + 1 + "";

        adapter = new RecycleAdapter(getBaseActivity());
        pullRecycleview.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        pullRecycleview.setAdapter(adapter);
    }

    /**
     * 初始化刷新控件布局
     */
    private void initRefresh() {
        bgaRefreshLayout.setDelegate(this);

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        bgaRefreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Load-more must be enabled or onBGARefreshLayoutBeginLoadingMore is never called.
        bgaRefreshLayout.setIsShowLoadingMoreView(true);
    }

    private void loadData() {
        // Sends the current page and every filter field as they stand, so callers set pageIndex
        // and the filters before calling.
        presenter.loadDriversByLine(phone, tabPosition, pageIndex, startProvince, startCityId, startDistrict, aimProvince, aimCityId, aimDistrict, carLength, carLoad);
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        // A failed load-more is asked for again next time, so its page is not skipped.
        if (bgaRefreshLayout.isLoadingMore()) {
            pageIndex--;
        }
        RefreshUtil.endRefresh(bgaRefreshLayout);
        toastHelper.show("请求失败");
    }

    @Override
    public void onSourceHallLoaded(SourceHallBean sourceHallBean) {
        RefreshUtil.endRefresh(bgaRefreshLayout);
        // The code is compared through its string form, so only a code of 200 counts as success.
        if (String.valueOf(sourceHallBean.getCode()).equals("200")) {
            // Rows are appended; page 1 starts clean only because each reset path clears
            // driverList before loading.
            driverList.addAll(sourceHallBean.getDriverData());
            // The empty view appears only when no rows have built up, so an empty later page
            // leaves the earlier rows showing.
            if (driverList != null && driverList.size() > 0) {
                pullRecycleview.setVisibility(View.VISIBLE);
                noMessLinear.setVisibility(View.GONE);
                adapter.setList(driverList);
            } else {
                pullRecycleview.setVisibility(View.GONE);
                noMessLinear.setVisibility(View.VISIBLE);
            }
        } else {
            // A refused load-more is asked for again next time, so its page is not skipped.
            if (pageIndex > 1) {
                pageIndex--;
            }
            // A refused response hides the list even when earlier pages had loaded.
            pullRecycleview.setVisibility(View.GONE);
            noMessLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGisLoaded(GisBean gisBean, int position) {
        // A null result is ignored with no message.
        if (gisBean != null) {
            int code = gisBean.getCode();
            String msg = gisBean.getMsg();
            if (code == 200) {//成功
                List<GisBean.DataBean.HisBean> history = gisBean.getData().getHis();
                // An empty history opens nothing and shows no message.
                if (!history.isEmpty()) {
                    gisHistory.clear();
                    // Copies at most the first five entries into new objects; with eight entries,
                    // indices 0 to 4 are copied and the loop breaks at 5.
                    for (int i = 0; i < history.size(); i++) {
                        if (i < 5) {
                            GisBean.DataBean.HisBean gis = new GisBean.DataBean.HisBean();
                            String addressName = history.get(i).getAddress();
                            String pointTime = history.get(i).getPointTime();
                            double latitude = history.get(i).getLatitude();
                            double longitude = history.get(i).getLongitude();
                            gis.setAddress(addressName);
                            gis.setPointTime(pointTime);
                            gis.setLatitude(latitude);
                            gis.setLongitude(longitude);
                            gisHistory.add(gis);
                        } else {
                            break;
                        }
                    }
                    Intent intent = new Intent(getBaseActivity(), DriverLocationActivity.class);
                    // The ArrayList field itself is passed as the Serializable extra.
                    intent.putExtra("GisBean", (Serializable) gisHistory);
                    // The row position given to loadDriverGis comes back here and is forwarded to
                    // the location screen.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            } else {
                toastHelper.show(msg);
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Refresh restarts at page 1 and clears the list, so the response replaces the rows
        // instead of adding to them. The adapter shares the list, so its rows go at once.
        pageIndex = 1;
        driverList.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The page moves forward before the request; onError and a refused response move it back.
        pageIndex++;
        loadData();
        // Returning true tells BGARefreshLayout that a load-more is under way.
        return true;
    }

    @OnClick({R.id.aimLinear, R.id.startLinear, R.id.typeLinear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //货的目的
            case R.id.aimLinear:
                // The tab stays highlighted while the popup is open; dismissing the popup or
                // choosing an area clears the highlight.
                aimLinear.setSelected(true);
                showAreaPopup(1, getActivity(), aimLinear);
                break;

            //货的出发地
            case R.id.startLinear:
                startLinear.setSelected(true);
                showAreaPopup(0, getActivity(), startLinear);
                break;

            //筛选
            case R.id.typeLinear:
                // Passes the current selections so the filter screen can show them; its result
                // comes back as event 1118.
                CarModelActivity.start(getActivity(), carTypes, carLengths, carLoads);
                break;
        }
    }

    /**
     * 区域的选择
     */
    public void showAreaPopup(final int type, Activity parent, LinearLayout linearLayout) {
        // type 0 writes the start area and any other value writes the destination. The listener is
        // replaced on every call, so the captured type decides which side a choice changes.
        if (areaPopup == null) {
            areaPopup = new AreaPopwindowDialog(parent);
        }
        areaPopup.showAsDropDown(linearLayout);
        areaPopup.setOnItemClickListener(new AreaPopwindowDialog.OnItemClickListener() {
            @Override
            public void onDismiss() {
                startLinear.setSelected(false);
                aimLinear.setSelected(false);
            }

            @Override
            public void onChooseCountry() {
                areaPopup.dismiss();
                startLinear.setSelected(false);
                aimLinear.setSelected(false);
                // Only province and city are cleared here; the district fields are left as they
                // are.
                if (type == 0) {
                    startTv.setText("全国");
                    startProvince = "";
                    startCityId = "";
                } else {
                    aimTv.setText("全国");
                    aimProvince = "";
                    aimCityId = "";
                }
                // Same reset as pull-to-refresh, so the new filter's results replace the old rows.
                pageIndex = 1;
                driverList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void onChooseCity(String provinceName, AreaBean areaBean) {
                areaPopup.dismiss();
                startLinear.setSelected(false);
                aimLinear.setSelected(false);
                if (type == 0) {
                    startTv.setText(areaBean.getAddrName());
                    startProvince = provinceName;
                    // The numeric id is sent as text, e.g. an id of 110 becomes "110".
                    startCityId = areaBean.getId() + "";
                } else {
                    aimTv.setText(areaBean.getAddrName());
                    aimProvince = provinceName;
                    aimCityId = areaBean.getId() + "";
                }
                pageIndex = 1;
                driverList.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the views bound in onCreateView.
        unbinder.unbind();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Turns on the event bus so that onEventReceived gets the vehicle filter result.
        return true;
    }

    /**
     * Last selections from the vehicle filter screen. They are sent back to that screen when it
     * opens and are replaced on each 1118 event.
     */
    private List<DateBean> carTypes = new ArrayList<>();
    private List<DateBean> carLengths = new ArrayList<>();
    private List<DateBean> carLoads = new ArrayList<>();

    @Override
    public void onEventReceived(EventMessage event) {
        super.onEventReceived(event);
        switch (event.getCode()) {
            case 1118://车型筛选
                DialogUtil.hideKeyboard(getActivity());
                carTypes.clear();
                carLengths.clear();
                carLoads.clear();
                // Unchecked casts: the first, second and third payloads are the chosen types,
                // lengths and loads, in that order.
                carTypes = (List<DateBean>) event.getFirst();
                carLengths = (List<DateBean>) event.getSecond();
                carLoads = (List<DateBean>) event.getThird();

                String typeNames = joinCarTypes();
                String lengthNames = joinCarLengths();
                String loadNames = joinCarLoads();
                // "m" is added only to real lengths. For example, types A and B, length 4.2 and
                // load 10 show as "A,B/4.2m/10".
                if(lengthNames.equals("不限车长")){
                    typeTv.setText(typeNames + "/" + lengthNames + "/" + loadNames);
                }else {
                    typeTv.setText(typeNames + "/" + lengthNames + "m/" + loadNames);
                }

                // The joined names themselves become the request filters, e.g. "4.2,6.8" for two
                // lengths.
                carLength = lengthNames;
                carLoad = loadNames;
                // Resets paging and rows the same way as a refresh, then reloads with the new
                // filters.
                pageIndex = 1;
                driverList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
        }
    }

    /**
     * Joins the names with commas in list order; an empty list gives "". The next two methods do
     * the same for lengths and loads.
     */
    private String joinCarTypes() {
        String carModel = "";
        for (int i = 0; i < carTypes.size(); i++) {
            if (i == 0) {
                carModel = carTypes.get(i).getCarname();
            } else {
                carModel = carModel + "," + carTypes.get(i).getCarname();
            }
        }
        return carModel;
    }

    private String joinCarLengths() {
        String carModel = "";
        for (int i = 0; i < carLengths.size(); i++) {
            if (i == 0) {
                carModel = carLengths.get(i).getCarname();
            } else {
                carModel = carModel + "," + carLengths.get(i).getCarname();
            }
        }
        return carModel;
    }

    private String joinCarLoads() {
        String carModel = "";
        for (int i = 0; i < carLoads.size(); i++) {
            if (i == 0) {
                carModel = carLoads.get(i).getCarname();
            } else {
                carModel = carModel + "," + carLoads.get(i).getCarname();
            }
        }
        return carModel;
    }

    public class RecycleAdapter extends CommonRecyclerAdapter<SourceHallBean.DriverDataBean> {
        /**
         * Read once when the adapter is created; latitude and longitude are loaded only when it is
         * true and stay null otherwise.
         */
        private boolean locationEnabled = false;
        private DistanceUtil locator = DistanceUtil.getInstance();
        private Double latitude, longitude;

        public RecycleAdapter(Context context) {
            super(context);
            locationEnabled = PrefsUtil.getBoolean(mContext, "islocation", false);
            if (locationEnabled) {
                latitude = PrefsUtil.get(getBaseActivity(), "latitude");
                longitude = PrefsUtil.get(getBaseActivity(), "longitude");
            }
        }


        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new DriverViewHolder(mInflater.inflate(R.layout.adapter_sourcehall, parent, false));
        }

        @Override
        public void commonBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Guards against binding before any list has been set.
            if (mList == null || mList.isEmpty()) {
                return;
            }
            if (viewHolder instanceof DriverViewHolder) {
                DriverViewHolder holder = (DriverViewHolder) viewHolder;
                SourceHallBean.DriverDataBean driverBean = mList.get(position);
                if (driverBean != null) {
                    holder.headImage.setImageURI(StringUtil.getImageUrl(driverBean.getImageurl()));
                    holder.nameView.setText(driverBean.getDriverName());
                    // The cast drops any fraction, so a rate of 97.8 shows as 97.
                    int favourNum = (int) driverBean.getGoodComment();
                    holder.evaluateView.setText("好评率" + favourNum + "%");
                    String lengthType = driverBean.getLengthType();
                    // Null or empty lengths are left as they are. "不限车长" is kept, and any other
                    // value gets "米", e.g. "6.8" becomes "6.8米".
                    if (!TextUtils.isEmpty(lengthType)) {
                        if (lengthType.equals("不限车长")) {
                            lengthType = "不限车长";
                        } else {
                            lengthType = lengthType + "米";
                        }
                    }

                    // With no licence code the details show only the length; otherwise the code
                    // and the length are joined by "/".
                    String details = driverBean.getLicenseCode() == null ? "" : driverBean.getLicenseCode() + "/";
                    details = details + lengthType;

                    holder.detailsView.setText(details);

                    // Coordinates that cannot be parsed throw inside this block; the error is
                    // caught and logged, and binding goes on.
                    try {
                        if (locationEnabled) {
                            if (!TextUtils.isEmpty(driverBean.getLatitude()) && !TextUtils.isEmpty(driverBean.getLongitude())) {
                                // Both points are given longitude first; the user's own position
                                // comes from preferences and the driver's from the row's strings.
                                String distance = locator.getDistance(longitude, latitude,
                                        Double.parseDouble(driverBean.getLongitude()), Double.parseDouble(driverBean.getLatitude()));
                                holder.distanceView.setText("距我" + distance);
                            } else {
                                holder.distanceView.setText("未获取到该司机位置");
                            }
                        } else {
                            holder.distanceView.setText("未获取到该司机位置");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private class DriverViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView headImage;
            private TextView nameView, detailsView, evaluateView, distanceView;
            private ImageView addressButton, phoneButton;

            public DriverViewHolder(View itemView) {
                super(itemView);
                headImage = itemView.findViewById(R.id.headImage);
                nameView = itemView.findViewById(R.id.name);
                detailsView = itemView.findViewById(R.id.details);
                evaluateView = itemView.findViewById(R.id.evaluate);
                addressButton = itemView.findViewById(R.id.address);
                phoneButton = itemView.findViewById(R.id.phone);
                distanceView = itemView.findViewById(R.id.distance);

                addressButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time, so the row's current place in mList
                        // picks the driver. The account is sent as the driver id.
                        String driverId = mList.get(getLayoutPosition()).getUserAccount();
                        presenter.loadDriverGis(driverId, getLayoutPosition());
                    }
                });

                phoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String driverId = mList.get(getLayoutPosition()).getUserAccount();
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        // The user account is used as the number to dial; ACTION_DIAL opens the
                        // dialer and does not place the call.
                        intent.setData(Uri.parse("tel:" + driverId));
                        mContext.startActivity(intent);
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String driverId = mList.get(getLayoutPosition()).getUserAccount();
                        // Opens the driver's goods screen, keyed by the same user account.
                        QueryGoodsActivity.start(mContext, driverId);
                    }
                });
            }
        }
    }
}
