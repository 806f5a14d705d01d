/*
 * Shows a paged list of fleet drivers for the phone number stored in preferences, with rows
 * rendered by the inner CarSourceAdapter. onCreateView binds the views, creates the FleetRequest
 * and reads the phone, then sets up the recycler, which requests the first page. refresh and
 * loadMore change the shared page counter and the accumulated fleets list before calling
 * loadFleets. Results come back through onFleetsLoaded or onError. Both end the refresh of the
 * host, which is cast to OrderDetailActivity, so the fragment must sit inside that activity.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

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
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 车源车队
 */
public class CarSourceFragment extends BaseFragment<Object> implements FleetCallbacks.FleetListener {

    Unbinder unbinder;
    @BindView(R.id.pullRecycleview)
    RecyclerView recycleview;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout refreshLayout;
    @BindView(R.id.noMessLinear)
    LinearLayout noMessLinear;
    private BaseItemAdapter adapter;
    private ToastHelper toastHelper;
    private FleetRequest fleetPresenter;
    private String phone;
    /**
     * One-based page to request next: refresh resets it to 1, loadMore increments it, and onError
     * steps it back.
     */
    private int page = 1;
    /**
     * Rows from every page loaded so far.
     */
    private List<FleetBean.DataBean> fleets = new ArrayList<>();

    @Override
    public void onFleetsLoaded(FleetBean fleetBean) {
        // The cast throws ClassCastException if the host activity is not an OrderDetailActivity.
        hideLoading();
        ((OrderDetailActivity) getActivity()).endRefreshing();
        // A null response or any code other than 200 shows the empty view but leaves fleets and
        // the adapter as they were.
        if (fleetBean == null || fleetBean.getCode() != 200) {
            noMessLinear.setVisibility(View.VISIBLE);
            return;
        }
        List<FleetBean.DataBean> fleet = fleetBean.getData();
        // Only non-empty pages are appended, so an empty first page after refresh leaves fleets
        // empty and falls to the empty view below.
        if (null != fleet && fleet.size() > 0) fleets.addAll(fleet);
        if (null != fleets && fleets.size() > 0) {
            // The whole accumulated list is handed to the adapter each time, not just the newly
            // loaded page.
            adapter.setDataItems(fleets);
            noMessLinear.setVisibility(View.GONE);
        } else noMessLinear.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come first because initRecycler uses recycleview.
        unbinder = ButterKnife.bind(this, view);
        // initHelpers must run before initRecycler, since the first loadFleets call needs
        // fleetPresenter and phone.
        initHelpers();
        initRecycler();
        return view;
    }

    private void initHelpers() {
        toastHelper = new ToastHelper(getBaseActivity());
        fleetPresenter = new FleetRequest(this);
        phone = PrefsUtil.getString(getBaseActivity(), "phone");
    }

    private void initRecycler() {
        adapter = new BaseItemAdapter();
        CarSourceAdapter carSourceAdapter = new CarSourceAdapter(getBaseActivity());
        adapter.register(FleetBean.DataBean.class, carSourceAdapter);
        // Vertical scrolling is disabled here and nested scrolling below, so the RecyclerView
        // never scrolls by itself; more rows arrive only through the public refresh and loadMore.
        recycleview.setLayoutManager(new LinearLayoutManager(getBaseActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recycleview.setNestedScrollingEnabled(false);
        // The first page is requested here, before the adapter is set on the view at the end of
        // this method.
        loadFleets();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder) {
                viewHolder.getItemPosition();
            }
        });
        //设置适配器
        recycleview.setAdapter(adapter);
    }


    private void loadFleets() {
        showLoading();
        // Asks for the current page for the stored phone; the answer arrives in onFleetsLoaded or
        // onError.
        fleetPresenter.loadFleetMembers(phone, "", String.valueOf(page));
    }

    public void refresh() {
        // The counter is reset and the list cleared before loading, so the first page replaces the
        // old rows instead of being appended to them.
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
            // Example: if page 3 fails, page drops to 2 and the next loadMore asks for 3 again; a
            // failed first page stays at 1.
            page--;
        }
    }

    public void loadMore() {
        // The page is advanced before the request and stepped back if that request fails.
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
        return R.layout.fragment_order_list;
    }

    /**
     * Renders one FleetBean.DataBean per row with item_add_driver. The stored location is read
     * once, when the adapter is built, so every row measures distance from that same point.
     */
    class CarSourceAdapter extends BaseViewHolderManager<FleetBean.DataBean> {

        private Context context;
        private DistanceUtil distanceUtil;
        private boolean locationEnabled = false;
        private Double latitude;
        private Double longitude;

        public CarSourceAdapter(Context context) {
            this.context = context;
            distanceUtil = DistanceUtil.getInstance();
            // Latitude and longitude are read only when the "islocation" flag is true; otherwise
            // they stay null and every row shows the no-location text.
            locationEnabled = PrefsUtil.getBoolean(context, "islocation", false);
            if (locationEnabled) {
                // The casts require the stored values to be Double objects.
                latitude = (Double) PrefsUtil.get(getBaseActivity(), "latitude");
                longitude = (Double) PrefsUtil.get(getBaseActivity(), "longitude");
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_add_driver;
        }

        @Override
        public void onBindViewHolder(@NonNull final BaseViewHolder holder, @NonNull FleetBean.DataBean dataBean) {
            SimpleDraweeView imageHeadDriverChild = getView(holder, R.id.image_head_driver_child);
            //司机头像
            TextView tvNameDriverChild = getView(holder, R.id.tv_name_driver_child);
            //司机名字
            TextView tvInfoDriverChild = getView(holder, R.id.tv_info_driver_child);
            //信息
            TextView tvAppraiseDriverChild = getView(holder, R.id.tv_appraise_driver_child);
            //好评率
            TextView tvAutoAddDriver = getView(holder, R.id.tv_auto_add_driver);
            TextView tvDistanceSelectDriverChild = getView(holder, R.id.tv_distance_select_driver_child);
            //距离
            TextView tv_add_driver = getView(holder, R.id.tv_add_driver);
            TextView tv_add_num = getView(holder, R.id.tv_add_num);
            RelativeLayout rel_select_driver_child = getView(holder, R.id.rel_select_driver_child);
            ImageView image_select_driver_child = getView(holder, R.id.image_select_driver_child);
            // The add button and the selection area are hidden for every row in this list.
            tv_add_driver.setVisibility(View.GONE);
            rel_select_driver_child.setVisibility(View.GONE);

            AddressFormatter formatter = AddressFormatter.getInstance();
            formatter.loadImage(imageHeadDriverChild, dataBean.getImageurl());
            tvNameDriverChild.setText(dataBean.getDriverName());
            String lengthType = formatter.formatVehicleLength(dataBean.getLengthType());
            String vehicleType = formatter.formatVehicleType(dataBean.getVehicleType());
            String licenseCode = dataBean.getLicenseCode() == null ? "" : dataBean.getLicenseCode();
            tvNameDriverChild.setText(dataBean.getDriverName());
            // A null license code becomes an empty string, so the line starts with the spacing
            // instead of the word "null".
            tvInfoDriverChild.setText(licenseCode + "  " + lengthType + "  " + vehicleType);
            // Example: a goodComment of 98 shows as "好评率98%".
            tvAppraiseDriverChild.setText("好评率" + dataBean.getGoodComment() + "%");
            image_select_driver_child.setSelected(dataBean.isSelect());

            try {
                // Distance is shown only when location is enabled and both of the driver's
                // coordinates are non-empty.
                if (locationEnabled && !TextUtils.isEmpty(dataBean.getLatitude()) && !TextUtils.isEmpty(dataBean.getLongitude())) {

                    // getDistance takes longitude before latitude for each point: the stored
                    // position first, then the driver's.
                    tvDistanceSelectDriverChild.setText("距我" + distanceUtil.getDistance(longitude, latitude,
                            Double.parseDouble(dataBean.getLongitude()), Double.parseDouble(dataBean.getLatitude())));
                } else tvDistanceSelectDriverChild.setText("未获取到该司机位置");
            } catch (Exception e) {
                // A coordinate that does not parse as a number lands here before setText runs, so
                // the recycled view keeps its previous distance text.
                e.printStackTrace();
            }
            // Copied into a final local so the click listener below can capture it.
            final String userAccount = dataBean.getUserAccount();
            imageHeadDriverChild.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the avatar opens QueryGoodsActivity for that driver's account.
                    QueryGoodsActivity.start(getBaseActivity(), userAccount);
                }
            });
        }
    }
}
