/*
 * Shows a paged list of the drivers in the user's own fleet, fetched with
 * FleetRequest.loadDriverFleet for the stored phone. A StatefulLayout switches between the content
 * and empty states. onCreateView binds the views, and initHelpers then wires the adapter and
 * requests the first page. refresh and loadMore share the page counter and the fleets list, and
 * results return through onFleetsLoaded or onError. Both end the refresh of the host
 * OrderDetailActivity, so the fragment must live inside that activity. Rows are drawn by the inner
 * MineFleetAdapter, which hides the selection icon and computes distance from the stored location.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.shenxing.darts.OrderDetailActivity;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.FleetRequest;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback.FleetCallbacks;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.util.AddressFormatter;
import com.example.tianheng.tianheng.util.DistanceUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.view.StatefulLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:我的车队
 */

public class MineFleetFragment extends BaseFragment<Object> implements FleetCallbacks.FleetListener {
    Unbinder unbinder;
    @BindView(R.id.recl_mine_fleet)
    RecyclerView reclMineFleet;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    private String phone;
    private FleetRequest fleetPresenter;
    private BaseItemAdapter adapter;
    private List<FleetBean.DataBean> drivers = new ArrayList<>();
    /**
     * One-based page to request next: refresh resets it to 1, loadMore increments it, and onError
     * steps it back.
     */
    private int page = 1;
    /**
     * Holds every page loaded since the last refresh, and is what the adapter displays.
     */
    private List<FleetBean.DataBean> fleets = new ArrayList<>();

    @Override
    public void onFleetsLoaded(FleetBean fleetBean) {
        // The cast throws ClassCastException if the host activity is not an OrderDetailActivity.
        hideLoading();
        ((OrderDetailActivity) getActivity()).endRefreshing();
        // Only code 200 counts as success; any other code shows the empty state without clearing
        // rows already in fleets.
        if (String.valueOf(fleetBean.getCode()).equals("200")) {
            List<FleetBean.DataBean> fleet = fleetBean.getData();
            // Each non-empty page is appended.
            if (fleets.isEmpty() || !fleet.isEmpty()) {
                // Reached only with an empty page while nothing is loaded yet, such as right after
                // refresh. An empty later page, arriving when fleets already holds rows, skips
                // this whole block, so the existing rows stay shown.
                if (fleet.isEmpty()) {
                    stateFullLayout.showEmpty();
                    stateFullLayout.showOrHideContent(shouldShowContent());
                } else {
                    fleets.addAll(fleet);
                    // The full accumulated list is set again, not just the new page.
                    adapter.setDataItems(fleets);
                    stateFullLayout.showContent();
                }
            }
        } else {
            stateFullLayout.showEmpty();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must precede initHelpers, which uses reclMineFleet.
        unbinder = ButterKnife.bind(this, view);
        initHelpers();
        return view;
    }

    private void initHelpers() {
        phone = PrefsUtil.getString(getBaseActivity(), "phone");
        fleetPresenter = new FleetRequest(this);
        adapter = new BaseItemAdapter();
        MineFleetAdapter mineFleetAdapter = new MineFleetAdapter(getBaseActivity());
        adapter.register(FleetBean.DataBean.class, mineFleetAdapter);
        // Scrolling is disabled here and nested scrolling below, so the list never scrolls by
        // itself; paging comes only from refresh and loadMore.
        reclMineFleet.setLayoutManager(new LinearLayoutManager(getBaseActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        reclMineFleet.setNestedScrollingEnabled(false);
        // The adapter is attached before the first request is sent.
        reclMineFleet.setAdapter(adapter);

        loadFleets();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder) {

            }
        });
    }

    private void loadFleets() {
        showLoading();
        // Sends the phone and the current page as a string; the answer arrives in onFleetsLoaded
        // or onError.
        fleetPresenter.loadDriverFleet(phone, String.valueOf(page));
    }

    public void refresh() {
        // Resetting the counter and clearing the list before loading makes the first page replace
        // the old rows instead of being appended to them.
        page = 1;
        fleets.clear();
        loadFleets();
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        ((OrderDetailActivity) getActivity()).endRefreshing();
        // A failed load-more asks for the same page next time.
        if (page > 1) {
            // Example: a failed page 2 drops back to 1, so the next loadMore asks for 2 again.
            page--;
        }
    }

    public void loadMore() {
        // The page is advanced before the request and stepped back if it fails.
        page++;
        loadFleets();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings made in onCreateView.
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_fleet;
    }

    /**
     * Renders each driver with item_select_driver_child. The stored location is read once, at
     * construction, so distances for every row use that same point.
     */
    class MineFleetAdapter extends BaseViewHolderManager<FleetBean.DataBean> {

        private Context context;
        private DistanceUtil distanceUtil;
        private boolean locationEnabled = false;
        private Double latitude;
        private Double longitude;

        public MineFleetAdapter(Context context) {
            this.context = context;
            distanceUtil = DistanceUtil.getInstance();
            // Latitude and longitude are loaded only when "islocation" is true; otherwise they
            // stay null and rows show the no-location text.
            locationEnabled = PrefsUtil.getBoolean(context, "islocation", false);
            if (locationEnabled) {
                // The casts require the stored values to be Double objects.
                latitude = (Double) PrefsUtil.get(getBaseActivity(), "latitude");
                longitude = (Double) PrefsUtil.get(getBaseActivity(), "longitude");
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_select_driver_child;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, final FleetBean.DataBean dataBean) {

            TextView tvNameDriverChild = getView(holder, R.id.tv_name_driver_child);
            //司机名字
            TextView tvInfoDriverChild = getView(holder, R.id.tv_info_driver_child);
            //信息
            TextView tvAppraiseDriverChild = getView(holder, R.id.tv_appraise_driver_child);
            //好评率
            TextView tv_distance_select_driver_child = getView(holder, R.id.tv_distance_select_driver_child);
            //距离
            SimpleDraweeView image_head_driver_child = getView(holder, R.id.image_head_driver_child);
            ImageView image_select_driver_child = getView(holder, R.id.image_select_driver_child);
            RelativeLayout rel_select_driver_child = getView(holder, R.id.rel_select_driver_child);
            AddressFormatter formatter = AddressFormatter.getInstance();
            formatter.loadImage(image_head_driver_child, dataBean.getImageurl());
            // The selection icon is hidden because this list only displays drivers and is not used
            // to pick them.
            image_select_driver_child.setVisibility(View.GONE);
            tvNameDriverChild.setText(dataBean.getDriverName());
            String lengthType = formatter.formatVehicleLength(dataBean.getLengthType());
            String vehicleType = formatter.formatVehicleType(dataBean.getVehicleType());
            // A null license code becomes an empty string, so the info line never shows "null".
            String licenseCode = dataBean.getLicenseCode() == null ? "" : dataBean.getLicenseCode();
            tvInfoDriverChild.setText(licenseCode + "  " + lengthType + "  " + vehicleType);
            // Example: a goodComment of 95 shows as "好评率95%".
            tvAppraiseDriverChild.setText("好评率" + dataBean.getGoodComment() + "%");
            try {
                // Distance is shown only when location is enabled and both of the driver's
                // coordinates are non-empty; getDistance takes longitude before latitude, stored
                // point first.
                if (locationEnabled && !TextUtils.isEmpty(dataBean.getLatitude()) && !TextUtils.isEmpty(dataBean.getLongitude())) {

                    tv_distance_select_driver_child.setText("距我" + distanceUtil.getDistance(longitude, latitude,
                            Double.parseDouble(dataBean.getLongitude()), Double.parseDouble(dataBean.getLatitude())));
                } else tv_distance_select_driver_child.setText("未获取到该司机位置");
            } catch (Exception e) {
                // A non-numeric coordinate fails before setText runs, so the recycled row keeps
                // its previous distance text.
                e.printStackTrace();
            }

            image_head_driver_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens QueryGoodsActivity with the adapter's own context and the account of
                    // the driver bound to this row.
                    QueryGoodsActivity.start(MineFleetAdapter.this.context, dataBean.getUserAccount());
                }
            });

        }
    }
}
