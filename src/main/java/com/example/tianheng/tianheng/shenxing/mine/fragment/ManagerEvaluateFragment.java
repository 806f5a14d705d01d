/*
 * Shows one page-by-page list of the user's waybills, either awaiting evaluation (status 1) or
 * already evaluated (status 2), chosen by the "position" argument. onCreateView binds the views
 * and runs initData, which reads the user id from the first stored UserInfoBean and attaches an
 * adapter to dataList, then loads page 1 through EvaluateRequest. Results come back through
 * onReleaseLoaded, which appends to dataList. Pull-down and event 1133 reset to page 1, pull-up
 * asks for the next page, and onError steps the page back. The inner ManagerEvaluateAdapter fills
 * each row and opens QueryGoodsActivity or EvaluateActivity when a row is tapped.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.home.EvaluateActivity;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.ReleaseCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.EvaluateRequest;
import com.example.tianheng.tianheng.util.AddressFormatter;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Is both the pull-to-refresh delegate and the ReleaseListener that EvaluateRequest reports to, so
 * paging state and result handling sit in one place.
 */
public class ManagerEvaluateFragment extends BaseFragment<Object> implements BGARefreshLayout.BGARefreshLayoutDelegate, ReleaseCallbacks.ReleaseListener {

    @BindView(R.id.noMessLinear)
    LinearLayout noMessLinear;

    @BindView(R.id.pullRecycleview)
    RecyclerView recycleview;

    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout refreshLayout;//刷新控件

    /**
     * 1-based page sent with each request: pull-up raises it, pull-down or event 1133 sets it back
     * to 1, and a failed request lowers it again.
     */
    private int page = 1;
    private EvaluateRequest presenter;
    private Unbinder unbinder;
    /**
     * Rows shown by the adapter. It is cleared and appended in place, never reassigned, so the
     * list handed to setDataItems stays the one being filled.
     */
    private List<ReleaseBean.DataBean> dataList;
    /**
     * Set from the tab position: 0 gives 1 (待评价) and 1 gives 2 (已评价). Any other position leaves it
     * at 0, and that 0 is what gets sent.
     */
    private int status;
    private long userId;
    private BaseItemAdapter adapter;
    private String phone = "";//手机号
    private ToastHelper toastHelper;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manager_evaluate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come first because initData uses recycleview, and loadData needs the
        // presenter and userId that initData sets.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initRefresh();
        loadData();
        return view;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onEventReceived(EventMessage event) {
        super.onEventReceived(event);
        // Event 1133 does the same reset as a pull-down refresh: back to page 1, rows cleared,
        // page 1 fetched again.
        switch (event.getCode()) {
            case 1133:
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadData();
                break;
        }
    }

    private void initData() {
        // Expects at least one stored user row and takes the first one. An empty table makes
        // get(0) throw.
        List<UserInfoBean> userInfoBeanList = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        userId = userInfoBeanList.get(0).getIdcardseqno();
        toastHelper = new ToastHelper(getBaseActivity());
        dataList = new ArrayList<>();
        phone = PrefsUtil.getString(getBaseActivity(), "phone");
        presenter = new EvaluateRequest(this);
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments Bundle. A missing "position" key counts
        // as tab 0.
        int position = bundle.getInt("position", 0);
        switch (position) {
            case 0://待评价
                status = 1;
                break;
            case 1://已评价
                status = 2;
                break;
        }
        // BaseItemAdapter picks a view manager by the item's class, so every ReleaseBean.DataBean
        // row is drawn by ManagerEvaluateAdapter.
        adapter = new BaseItemAdapter();
        ManagerEvaluateAdapter itemHolderAdapter = new ManagerEvaluateAdapter(getBaseActivity());
        adapter.register(ReleaseBean.DataBean.class, itemHolderAdapter);
        recycleview.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recycleview.setNestedScrollingEnabled(false);
        recycleview.setAdapter(adapter);
        adapter.setDataItems(dataList);
    }

    private void initRefresh() {
        refreshLayout.setDelegate(this);
        // The true flag turns on the library's loading-more footer, together with
        // setIsShowLoadingMoreView below.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
    }

    private void loadData() {
        // Asks for one page of waybills for this user and tab. The answer arrives in
        // onReleaseLoaded, or in onError if the request fails.
        presenter.loadEvaluateDetails(userId, status, page);
    }

    @Override
    public void onReleaseLoaded(ReleaseBean bean) {
        // Ends the refresh or load-more spinner before looking at the result, so it stops for a
        // null bean and for non-200 codes as well.
        RefreshUtil.endRefresh(refreshLayout);
        if (bean != null) {//请求成功
            int code = bean.getCode();
            if (code == 200) {
                List<ReleaseBean.DataBean> dataListTemp = bean.getData();
                if (null != dataListTemp && dataListTemp.size() > 0) {
                    // Appends each page after the last one. If page 1 brings 10 items and page 2
                    // brings 10 more, 20 rows show. An empty page adds nothing.
                    dataList.addAll(dataListTemp);
                }
                // The "no message" placeholder appears only when the whole list is empty. An empty
                // later page leaves the rows already loaded on screen.
                if (dataList == null || dataList.size() <= 0) {
                    noMessLinear.setVisibility(View.VISIBLE);
                } else {
                    adapter.setDataItems(dataList);
                    noMessLinear.setVisibility(View.GONE);
                }
            } else {
                // A non-200 code or a null bean shows the placeholder even when earlier pages are
                // still listed.
                noMessLinear.setVisibility(View.VISIBLE);
            }
        } else {
            noMessLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // Stops the spinner and steps page back, so the next pull-up asks for the failed page again.
        RefreshUtil.endRefresh(refreshLayout);
        if (page > 1) {
            page--;
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clears the rows and notifies the adapter before the request, so old rows disappear at
        // once instead of staying until the reply arrives.
        page = 1;
        dataList.clear();
        adapter.notifyDataSetChanged();
        loadData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Raises the page before asking for it, and onError lowers it again on failure. Returning
        // true tells the layout that loading more has started.
        page++;
        loadData();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }

    /**
     * An inner (non-static) class, so onBindViewHolder can read the fragment's status field to
     * label every row.
     */
    class ManagerEvaluateAdapter extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<ReleaseBean.DataBean> {

        private Context context;

        public ManagerEvaluateAdapter(Context context) {
            this.context = context;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.adapter_manager_evaluate;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull ReleaseBean.DataBean itemBean) {
            // Views are looked up by id on each bind rather than held in a custom holder.
            TextView orderNumber = getView(holder, R.id.orderNumber);//运单编号
            TextView status = getView(holder, R.id.status);//状态:待评价,已评价
            TextView fromAddress = getView(holder,R.id.fromAddress);
            TextView toAddress = getView(holder,R.id.toAddress);
            TextView details1 = getView(holder,R.id.details1);
            TextView details2 = getView(holder,R.id.details2);
            SimpleDraweeView headImage = getView(holder,R.id.headImage);//头像
            TextView name = getView(holder,R.id.name);//姓名
            TextView idCard = getView(holder,R.id.idCard);//车牌
            LinearLayout driveLinear = getView(holder,R.id.driveLinear);
            TextView waitEvaluate = getView(holder,R.id.waitEvaluate);//待评价
            LinearLayout evaluateLinear = getView(holder,R.id.evaluateLinear);

            // Listeners are attached again on every bind with this item's values, so a reused row
            // opens the right user and order.
            bindClickListeners(itemBean.getUseraccount(), itemBean.getOrderId(), driveLinear, waitEvaluate, holder.getItemPosition());

            // Any exception while filling the row is printed and stops the filling at that point.
            // For example, a null loading address reaches split and throws.
            try {
                // The label comes from the fragment's tab, not from the item, so all rows in one
                // tab share it. Only tab 1 shows the 待评价 button.
                if (ManagerEvaluateFragment.this.status==1){
                    status.setText("待评价");
                    waitEvaluate.setVisibility(View.VISIBLE);
                }else {
                    status.setText("已评价");
                    waitEvaluate.setVisibility(View.GONE);
                }
                //出发地
                String originPrefix = "";
                String originAdd = itemBean.getLoadingAddress();
                // Keeps the text before the first "-": "A-B-C" becomes "A". A string with no dash
                // is kept whole, and "" stays "".
                String[] originAddress = originAdd.split("-");
                if (originAddress.length > 0) {
                    originPrefix = originAddress[0];
                } else {
                    originPrefix = itemBean.getLoadingAddress();
                }
                //目的地
                String desPrefix = "";
                String desAdd = itemBean.getUnloadingAddress();
                String[] desAddress = desAdd.split("-");
                if (desAddress.length > 0) {
                    desPrefix = desAddress[0];
                } else {
                    desPrefix = itemBean.getUnloadingAddress();
                }
                fromAddress.setText(originPrefix);
                toAddress.setText(desPrefix);
                // Five fixed labels, one per line, that line up with the five values written to
                // details2 below.
                details1.setText("装货时间\n货物类型\n货物重量\n车    型\n车    长");
                String createTime = "";
                if (itemBean.getArriveTime() == null) {
                    createTime = "";
                } else {
                    createTime = itemBean.getArriveTime();
                }
                //运单编号
                String orderNum = "";
                orderNum = itemBean.getOrderId();
                AddressFormatter addressFormatter = AddressFormatter.getInstance();
                //姓名
                String driverName = "";
                // Adding "" turns a null driver name into the text "null" before formatName joins
                // it with the nickname.
                driverName = itemBean.getDriverName() + "";
                String nickName = itemBean.getNickName();
                name.setText(addressFormatter.formatName(driverName, nickName));
                //车牌
                String licensecode = "";
                if (itemBean.getLicensecode() == null) {
                    licensecode = "";
                } else {
                    licensecode = "" + itemBean.getLicensecode();
                }
                idCard.setText(licensecode);
                //货物类型
                String goodType = "";
                //重量
                String weight = "";
                //车型
                String vehicleType = "";
                //车长
                String vehicleLength = "";
                if (itemBean.getGoodtype() == null) {
                    goodType = "";
                } else {
                    goodType = itemBean.getGoodtype();
                }
                weight = addressFormatter.formatWeight(itemBean.getWeight(), itemBean.getWeight1());
                vehicleLength = addressFormatter.formatVehicleLength(itemBean.getVehicleLengthId());
                vehicleType = addressFormatter.formatVehicleType(itemBean.getVehicleTypeId());
                // Also treats the literal text "null" as no time, so the first detail line is left
                // blank.
                if (createTime == null || createTime.equals("null") || createTime.equals("")) {
                    createTime = "";
                }
                //头像
                String imageUrl = "";
                // A null imageurl becomes the string "null" before it is passed to loadImage.
                imageUrl = "" + itemBean.getImageurl();
                addressFormatter.loadImage(headImage,imageUrl);
                orderNumber.setText("运单编号: " + orderNum);
                // The lines are, in order: arrival time, goods type, weight, vehicle type and
                // vehicle length, matching details1.
                details2.setText(createTime + "\n" + goodType + "\n" + weight + "\n" + vehicleType + "\n" + vehicleLength);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 绑定点击事件
         */
        private void bindClickListeners(String mobile,final  String orderId, LinearLayout driveLinear, TextView waitEvaluate, final int position) {
            // Tapping the driver area opens QueryGoodsActivity for the item's user account.
            driveLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QueryGoodsActivity.start(context,mobile);
                }
            });
            waitEvaluate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens EvaluateActivity for this order and passes "ManagerEvaluateFragment"
                    // as the name of the screen that opened it.
                    EvaluateActivity.start(context,orderId,"ManagerEvaluateFragment");
                }
            });
        }
    }
}
