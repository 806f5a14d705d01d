/*
 * Shows the drivers returned for one order as a paged list with pull-down refresh and pull-up
 * load-more. Each page comes from AssignOrderRequest.assignOrder, called with the saved phone, the
 * intent's orderId and pageNumber. The answer arrives in onDriversLoaded or onLoadError through
 * the AssignOrderListener callbacks. Successful pages are appended to the shared drivers list,
 * which the adapter draws. A pull-down resets the page and clears that list, while a failed
 * pull-up steps the page back. Tapping a row opens QueryGoodsActivity for that driver's account.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.request.AssignOrderRequest;
import com.example.tianheng.tianheng.shenxing.darts.contract.AssignOrderCallbacks;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AssignDriverActivity extends BaseActivity<Object> implements BGARefreshLayout.BGARefreshLayoutDelegate, AssignOrderCallbacks.AssignOrderListener {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.noMessLinear)
    LinearLayout noMessLinear;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout bgaRefreshLayout;

    private AssignOrderRequest driverPresenter;
    private DriverAdapter driverAdapter;
    private ToastHelper messageHelper;
    /**
     * Replaced in initViews by the "orderId" extra, which getStringExtra returns as null when the
     * intent lacks it.
     */
    private String orderId = "";
    private String userPhone;
    /**
     * Starts at 1. A pull-up adds one, a pull-down resets it to 1, and a failure after a pull-up
     * subtracts one, so it never drops below 1.
     */
    private int pageNumber = 1;
    /**
     * Accumulates every page received since the last pull-down and is the list handed to the
     * adapter.
     */
    private List<FleetBean.DataBean> drivers = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_assigndriver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // The presenter and adapter must exist before loadData runs, because the request and its
        // callback both use them.
        initViews();
        initRefresh();
        loadData();
    }

    private void initViews() {
        StatusBarUtil.setStatusBar(this);
        title.setText("指派司机");
        // The stored phone number goes with every page request.
        userPhone = PrefsUtil.getString(this, "phone");
        messageHelper = new ToastHelper(this);
        orderId = getIntent().getStringExtra("orderId");

        // This activity is passed as the listener, so results return through onDriversLoaded or
        // onLoadError.
        driverPresenter = new AssignOrderRequest(this);
        driverAdapter = new DriverAdapter(this);
        recycleview.setLayoutManager(new LinearLayoutManager(this));
        recycleview.setAdapter(driverAdapter);
    }

    private void initRefresh() {
        bgaRefreshLayout.setDelegate(this);

        // 为BGARefreshLayout 设置自定义的下拉刷新和上拉加载更多的样式
        BGANormalRefreshViewHolder viewHolder = new BGANormalRefreshViewHolder(this, true);
        bgaRefreshLayout.setRefreshViewHolder(viewHolder);
        bgaRefreshLayout.setIsShowLoadingMoreView(true);
    }

    private void loadData() {
        // Only the first load shows the loading dialog. Later pulls rely on the layout's own
        // indicator, and both callbacks hide the dialog either way.
        showLoading();
        driverPresenter.assignOrder(userPhone, orderId, pageNumber);
    }

    @Override
    public void onLoadError(Throwable e) {
        super.onLoadError(e);
        hideLoading();
        RefreshUtil.endRefresh(bgaRefreshLayout);
        // A failed pull-up asks for the same page next time.
        if (pageNumber > 1) {
            pageNumber--;
        }
    }

    @Override
    public void onDriversLoaded(FleetBean bean) {
        hideLoading();
        RefreshUtil.endRefresh(bgaRefreshLayout);
        if (bean != null) {
            int code = bean.getCode();
            String msg = bean.getMsg();
            if (code == 200) {
                // An empty page keeps rows already shown and shows the empty view only if nothing
                // has loaded. For example, an empty page 3 after two full pages leaves the list on
                // screen.
                if (bean.getData().isEmpty()) {
                    noMessLinear.setVisibility(drivers.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    noMessLinear.setVisibility(View.GONE);
                    drivers.addAll(bean.getData());
                    driverAdapter.setList(drivers);
                }
            } else {
                // A code other than 200 shows the empty view and the server message, but leaves
                // the drivers list and adapter as they were.
                noMessLinear.setVisibility(View.VISIBLE);
                messageHelper.show(msg);
            }
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        pageNumber = 1;
        // Clearing before the request makes the first page replace the old rows instead of being
        // appended after them.
        drivers.clear();
        driverPresenter.assignOrder(userPhone, orderId, pageNumber);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Raised before the request so the next page is asked for; onLoadError undoes this if the
        // call fails.
        pageNumber++;
        driverPresenter.assignOrder(userPhone, orderId, pageNumber);
        // Returning true tells BGARefreshLayout that loading more has begun, so it keeps showing
        // its loading-more view until endRefresh.
        return true;
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        finish();
    }

    /**
     * Binds FleetBean.DataBean rows from mList into item_add_driver views.
     */
    private class DriverAdapter extends CommonRecyclerAdapter<FleetBean.DataBean> {
        public DriverAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new DriverViewHolder(mInflater.inflate(R.layout.item_add_driver, parent, false));
        }

        @Override
        public void commonBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (mList == null || mList.isEmpty()) {
                return;
            }

            DriverViewHolder driverHolder = (DriverViewHolder) holder;
            // On this screen every row hides the layout's add-driver text and select area, showing
            // only the driver's details.
            driverHolder.addDriverText.setVisibility(View.GONE);
            driverHolder.selectLayout.setVisibility(View.GONE);
            FleetBean.DataBean bean = mList.get(position);
            if (bean != null) {
                String imageUrl = bean.getImageurl();
                // An empty URL falls back to the bundled header image; otherwise
                // StringUtil.getImageUrl builds the URI for the image view.
                if (TextUtils.isEmpty(imageUrl)) {
                    driverHolder.avatarImage.setImageResource(R.mipmap.header_url);
                } else {
                    driverHolder.avatarImage.setImageURI(StringUtil.getImageUrl(imageUrl));
                }
                String vehicleType = bean.getVehicleType();//车型
                String licenseCode = bean.getLicenseCode();//牌照(车牌号)
                String lengthType = bean.getLengthType();//车长
                String id = String.valueOf(bean.getVehicleID());//车辆ID

                driverHolder.nameText.setText(bean.getDriverName());
                // Fields count as missing when null, empty or the literal text "null", and missing
                // ones are left out; with all three missing the info is blank. With all three present,
                // the text is plate/length米/type: A123, 9.6 and 厢式 give A123/9.6米/厢式.
                if ((StringUtil.isEmpty(licenseCode) || licenseCode.equals("null")) && (StringUtil.isEmpty(lengthType) || lengthType.equals("null")) && (StringUtil.isEmpty(vehicleType) || vehicleType.equals("null"))) {
                    driverHolder.infoText.setText("");
                } else if (!((StringUtil.isEmpty(licenseCode) || licenseCode.equals("null")) && (StringUtil.isEmpty(lengthType) || lengthType.equals("null")))) {
                    if (!((StringUtil.isEmpty(licenseCode) || licenseCode.equals("null")) && (StringUtil.isEmpty(vehicleType) || vehicleType.equals("null")))) {
                        if (!((StringUtil.isEmpty(lengthType) || lengthType.equals("null")) && (StringUtil.isEmpty(vehicleType) || vehicleType.equals("null")))) {
                            if (!StringUtil.isEmpty(licenseCode) && !(licenseCode.equals("null"))) {
                                if (!StringUtil.isEmpty(lengthType) && !(lengthType.equals("null"))) {
                                    if (!StringUtil.isEmpty(vehicleType) && !(vehicleType.equals("null"))) {
                                        driverHolder.infoText.setText(licenseCode + "/" + lengthType + "米/" + vehicleType);//车牌号 + 车长+车型
                                    } else {
                                        driverHolder.infoText.setText(licenseCode + "/" + lengthType + "米/");
                                    }
                                } else {
                                    driverHolder.infoText.setText(licenseCode + "/" + vehicleType);
                                }
                            } else {
                                driverHolder.infoText.setText(lengthType + "米/" + vehicleType);
                            }
                        } else {
                            driverHolder.infoText.setText(licenseCode);
                        }
                    } else {
                        driverHolder.infoText.setText(lengthType + "米");
                    }
                } else {
                    //只有车型
                    driverHolder.infoText.setText(vehicleType);
                }
                // The good-comment figure is shown as-is after 好评率 with a percent sign, such as
                // 好评率95%. The grab time is turned into text by string concatenation.
                driverHolder.appraiseText.setText("好评率" + bean.getGoodComment() + "%");//// 好评率
                driverHolder.distanceText.setText(bean.getGrabTime() + "");
            }
        }

        private class DriverViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView avatarImage;
            private TextView nameText;
            private TextView infoText;
            private TextView appraiseText;
            private TextView autoAddText;
            private TextView distanceText;
            private TextView addDriverText;
            private RelativeLayout selectLayout;

            public DriverViewHolder(@NonNull View itemView) {
                super(itemView);

                avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.image_head_driver_child);
                nameText = (TextView) itemView.findViewById(R.id.tv_name_driver_child);
                infoText = (TextView) itemView.findViewById(R.id.tv_info_driver_child);
                appraiseText = (TextView) itemView.findViewById(R.id.tv_appraise_driver_child);
                autoAddText = (TextView) itemView.findViewById(R.id.tv_auto_add_driver);
                distanceText = (TextView) itemView.findViewById(R.id.tv_distance_select_driver_child);
                addDriverText = (TextView) itemView.findViewById(R.id.tv_add_driver);
                selectLayout = (RelativeLayout) itemView.findViewById(R.id.rel_select_driver_child);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row is looked up by its current layout position, so the tap opens
                        // QueryGoodsActivity for the account of the driver now shown there.
                        FleetBean.DataBean bean = mList.get(getLayoutPosition());
                        QueryGoodsActivity.start(AssignDriverActivity.this, bean.getUserAccount());
                    }
                });
            }
        }
    }
}
