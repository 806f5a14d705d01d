/*
 * Shows one order passed in the launching Intent under "ReleaseBean", fills the detail text views
 * with formatted addresses, vehicle, goods, time, price and deposit, and requests the drivers for
 * that order so showDrivers can draw a row of avatars. Below that, a ViewPager holds two
 * fragments, my fleet and car source. The pull-to-refresh layout hands refresh and load-more to
 * whichever fragment currentTab names. Click handlers open the map screen with the order's
 * coordinates and addresses, or the driver-assignment screen with its order id. onCreate must run
 * bindOrderData before the driver request, because the request reads order.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.TabPagerAdapter;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.fragment.CarSourceFragment;
import com.example.tianheng.tianheng.shenxing.darts.fragment.MineFleetFragment;
import com.example.tianheng.tianheng.shenxing.darts.request.AssignOrderTaskRequest;
import com.example.tianheng.tianheng.shenxing.darts.contract.AssignOrderTaskCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.AddressFormatter;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.PersonalScrollView;
import com.example.tianheng.tianheng.view.PersonalViewPager;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity<Object> implements BGARefreshLayout.BGARefreshLayoutDelegate, AssignOrderTaskCallbacks.AssignOrderTaskListener {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_query_map)
    TextView tvQueryMap;
    @BindView(R.id.tv_up_time)
    TextView tvUpTime;
    @BindView(R.id.tv_goods_info)
    TextView tvGoodsInfo;
    @BindView(R.id.tv_car_info)
    TextView tvCarInfo;
    @BindView(R.id.tv_freight_info)
    TextView tvFreightInfo;
    @BindView(R.id.tv_bond_info)
    TextView tvBondInfo;
    @BindView(R.id.tv_distance_order_detail)
    TextView tvDistanceOrderDetail;
    @BindView(R.id.driveLinear)
    LinearLayout driveLinear;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout refreshLayout;
    @BindView(R.id.scrollView)
    PersonalScrollView scrollView;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    PersonalViewPager viewpager;
    @BindView(R.id.toAddress)
    TextView toAddress;
    @BindView(R.id.fromAddress)
    TextView fromAddress;
    @BindView(R.id.driverText)
    TextView driverText;
    @BindView(R.id.driverMore)
    TextView driverMore;
    /**
     * Copied from the order in bindOrderData and sent only to the map screen; loading point first
     * (origin), unloading point second (target).
     */
    private double originLongitude, originLatitude, targetLongitude, targetLatitude;
    /**
     * phone comes from preferences and identifies the user in the driver request; the three detail
     * strings keep formatted text built in bindOrderData.
     */
    private String phone, loadingType, loadingDetail, unloadingDetail;
    /**
     * Index of the selected page, set only for pages 0 and 1; it starts at 0, so refresh goes to
     * the fleet fragment until the user switches pages.
     */
    private int currentTab;
    private ToastHelper toast;
    private CarSourceFragment carSourceFragment;
    private MineFleetFragment fleetFragment;
    private ReleaseBean.DataBean order;
    private AssignOrderTaskRequest driverListPresenter;
    /**
     * Replaced by the data list of each successful driver response in showDrivers.
     */
    private List<FleetBean.DataBean> drivers;
    private List<Fragment> fragments;
    private List<String> tabTitles;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_order_detail);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before any @BindView field is used, including the title set on the
        // next lines.
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        title.setText("详情");
        driverListPresenter = new AssignOrderTaskRequest(this);
        toast = new ToastHelper(this);
        phone = PrefsUtil.get(this, "phone");
        // The launching Intent must carry the order under "ReleaseBean": bindOrderData uses it at
        // once, and the next line needs its order id.
        bindOrderData();
        // The reply arrives through the AssignOrderTaskListener callback showDrivers, which fills
        // driveLinear.
        driverListPresenter.assignOrderTask(phone, order.getOrderId(), 1);
        initTabs();
        initRefreshLayout();
    }

    @OnClick({R.id.toolbar_left, R.id.tv_query_map, R.id.driveLinear, R.id.driverMore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_query_map:
                // Keys are passed exactly as written, including the "oLongtitude" spelling;
                // renaming one changes what the receiving screen finds under it.
                Intent in = new Intent(this, MapLocationActivity.class);
                Bundle location = new Bundle();
                location.putDouble("oLongtitude", originLongitude);//装货地经度
                location.putDouble("oLatitude", originLatitude);//装货地纬度
                location.putDouble("tLongitude", targetLongitude);//卸货地经度
                location.putDouble("tLatitude", targetLatitude);//卸货地纬度
                location.putString("loadingDetailedAddress", order.getLoadingDetailedAddress());//装货地详细地址
                location.putString("unloadingDetailedAddress", order.getUnloadingDetailedAddress());//卸货地详细地址
                in.putExtras(location);
                startActivity(in);  //跳转
                break;
            // The avatar row and the "more" label both open driver assignment for this order.
            case R.id.driveLinear:
            case R.id.driverMore:
                Intent intent = new Intent(this, AssignDriverActivity.class);
                intent.putExtra("orderId",order.getOrderId());
                startActivity(intent);
                break;
        }
    }

    /**
     * 初始化BGARefreshLayout
     */
    private void initRefreshLayout() {
        // Registering the delegate is what routes pull-down and load-more gestures to the two
        // callbacks at the end of the class.
        refreshLayout.setDelegate(this);
        //初始化下拉刷新的头
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        //为下拉刷新设置头
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        //设置是否显示加载更多的view
        refreshLayout.setIsShowLoadingMoreView(true);
    }

    private void bindOrderData() {
        // Sets the order field that every other method reads through order.
        order = (ReleaseBean.DataBean) getIntent().getSerializableExtra("ReleaseBean");
        originLongitude = order.getOLongtitude();
        originLatitude = order.getOLatitude();
        targetLongitude = order.gettLongtitude();
        targetLatitude = order.gettLatitude();
        String km = order.getDistance() / 1000 + "km";
        tvDistanceOrderDetail.setText("最短里程约" + km);
        AddressFormatter addressFormatter = AddressFormatter.getInstance();
        String loadingTitle = addressFormatter.formatAddress(order.getLoadingAddressProvince(),
                order.getLoadingAddressCity(), order.getLoadingAddressDistrict(), order.getLoadingAddress());
        String unloadingTitle = addressFormatter.formatAddress(order.getUnloadingAddressProvince(),
                order.getUnloadingAddressCity(), order.getUnloadingAddressDistrict(), order.getUnloadingAddress());
        fromAddress.setText(loadingTitle);
        toAddress.setText(unloadingTitle);
        // The formatter turns the stored length and type ids into display text; the wide runs of
        // spaces are the only separators between fields.
        String vehicleLength = addressFormatter.formatVehicleLength(order.getVehicleLengthId());
        String vehicleType = addressFormatter.formatVehicleType(order.getVehicleTypeId());
        tvCarInfo.setText(vehicleLength + "       " + vehicleType);
        String weight = addressFormatter.formatWeight(order.getWeight(), order.getWeight1());
        String volume = addressFormatter.formatVolume(order.getVolume(), order.getVolume1());
        tvGoodsInfo.setText(order.getGoodsName() + "      " + weight + "     " + volume);
        loadingType = addressFormatter.formatLoadingType(order.getLoadingType());
        loadingDetail = addressFormatter.formatDetail("装货", order.getLoadingAddressDetail());
        unloadingDetail = addressFormatter.formatDetail("卸货", order.getUnloadingAddressDetail());
        String returnDetail = addressFormatter.formatDetail("回单", order.getReturnAddressDetail());
        // Builds four lines: arrival time with loading type, then loading, unloading and
        // return-receipt details; only the return detail is not kept in a field.
        tvUpTime.setText(order.getArriveTime() + "     " + loadingType + "\n" + loadingDetail + "\n" + unloadingDetail + "\n" + returnDetail);
        tvFreightInfo.setText(String.valueOf(order.getPrice()) + "元\n" + "付款方式: " + order.getFinancialType());
        tvBondInfo.setText(order.getDeposit() + "元");
    }

    @Override
    public void showDrivers(FleetBean bean) {
        // A null response is ignored without any message.
        if (bean != null) {
            int code = bean.getCode();
            String msg = bean.getMsg();
            if (code == 200) {
                // The width left for avatars is the screen width minus the label and "more"
                // widths; if those views are not laid out yet, getWidth() returns 0 and the whole
                // screen width is used.
                int drivewidth = RefreshUtil.getScreenWidth() - driverText.getWidth() - driverMore.getWidth();
                drivers = bean.getData();
                // Clearing first keeps a repeated response from adding a second set of avatars.
                driveLinear.removeAllViews();
                for (int i = 0; i < drivers.size(); i++) {
                    // only show as many drivers as fit into the remaining width
                    int capacity = drivewidth / 121;
                    if (capacity <= i) break;
                    View driverInfo = LayoutInflater.from(this).inflate(R.layout.item_choose_driver, null);
                    SimpleDraweeView headPortrait = (SimpleDraweeView) driverInfo.findViewById(R.id.imageUrl);
                    TextView driverName = (TextView) driverInfo.findViewById(R.id.name);
                    headPortrait.setImageURI(drivers.get(i).getImageurl());
                    driverName.setText(drivers.get(i).getDriverName());
                    driveLinear.addView(driverInfo);
                }

            } else {
                // For any code other than 200, the server's message is shown as a toast and the
                // existing avatars stay.
                toast.show(msg);
            }
        }
    }

    /**
     * 初始化显示tab下面的内容
     */
    private void initTabs() {
        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        tabTitles.add("我的车队");
        tabTitles.add("车源");
        fleetFragment = new MineFleetFragment();
        carSourceFragment = new CarSourceFragment();
        fragments.add(fleetFragment);
        fragments.add(carSourceFragment);
        // The order of fragments and titles sets page indexes: 0 is my fleet, 1 is car source,
        // matching currentTab and the refresh callbacks.
        viewpager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, tabTitles));
        tabLayout.setupWithViewPager(viewpager);
        // Selects the first tab to match currentTab's starting value of 0.
        tabLayout.getTabAt(0).select();
        // The indicator is set in a posted runnable so it runs after the current setup, once the
        // tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null)
                    RefreshUtil.setIndicator(tabLayout, 15, 15);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // resetHeight is given the selected index so the pager's height follows the page
                // now shown.
                if (i == 0) {
                    currentTab = i;
                    viewpager.resetHeight(0);
                } else if (i == 1) {
                    currentTab = i;
                    viewpager.resetHeight(1);
                } else if (i == 2) {
                    viewpager.resetHeight(2);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Any index other than 0 is sent to the car source fragment.
        if (currentTab == 0) {
            fleetFragment.refresh();
        } else {
            carSourceFragment.refresh();
        }
    }

    /**
     * Stops the refresh or load-more animation on the shared layout through RefreshUtil; nothing
     * in this class calls it.
     */
    public void endRefreshing() {
        RefreshUtil.endRefresh(refreshLayout);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (currentTab == 0) {
            fleetFragment.loadMore();
        } else {
            carSourceFragment.loadMore();
        }
        // Returning true tells BGARefreshLayout that a load is under way, so its loading-more view
        // stays until the refresh is ended.
        return true;
    }
}
