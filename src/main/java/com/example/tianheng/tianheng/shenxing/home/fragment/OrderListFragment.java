/*
 * Shows one tab of the user's transport orders as a paged list with pull-to-refresh and load-more.
 * The tab position from the arguments picks the order status, and the phone number saved in
 * preferences identifies the user; both go with the page number to OrderPresenter.loadAllOrders.
 * Every full reload sets page to 1 and empties orders before asking, and the presenter answers
 * through onOrdersLoaded, which appends, or onError. OrderItemDelegate draws each order and routes
 * its buttons to the presenter, other screens or a confirm dialog, and results come back through
 * the OrderView callbacks onReceiptConfirmed and onCancelSuccess.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.TransOrderDetsilsBean;
import com.example.tianheng.tianheng.shenxing.home.EvaluateActivity;
import com.example.tianheng.tianheng.shenxing.home.QueryGoodsActivity;
import com.example.tianheng.tianheng.shenxing.home.TransDetailsActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.OrderPresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.OrderContracts;
import com.example.tianheng.tianheng.util.AddressFormatter;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.ImageLoader;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */

public class OrderListFragment extends BaseFragment<Object> implements BGARefreshLayout.BGARefreshLayoutDelegate, OrderContracts.OrderView {

    private com.freelib.multiitem.adapter.BaseItemAdapter adapter;
    /**
     * Rows on screen in display order; the same list is handed to the adapter, so item clicks read
     * an order by adapter position from here. Full reloads clear it and each reply is appended to
     * it.
     */
    private List<ReleaseBean.DataBean> orders;
    private OrderPresenter presenter;
    /**
     * Page last requested, starting at 1; load-more raises it before the request and the failure
     * paths lower it again so the same page is asked for next time.
     */
    private int page = 1;
    /**
     * Status sent with every request, chosen once from the tab position in initList: 0 gives 2, 1
     * gives 4, 2 gives 5; any other position leaves it at 0.
     */
    private int orderStatus;
    /**
     * Read from preferences in initList and sent with each order request and with receipt
     * confirmation.
     */
    private String userPhone = "";
    private Unbinder unbinder;
    private ToastHelper messageHelper;
    @BindView(R.id.pullRecycleview) RecyclerView recycleview;
    @BindView(R.id.bgaRefreshLayout)BGARefreshLayout refreshLayout;
    @BindView(R.id.noMessLinear)LinearLayout noMessLinear;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before initList and initRefresh, since both use the bound views;
        // loadOrders in turn needs the presenter and list that initList creates.
        unbinder = ButterKnife.bind(this, view);
        messageHelper = new ToastHelper(getBaseActivity());
        initList();
        initRefresh();
        loadOrders();
        return view;
    }

    @Override
    public void onEventReceived(EventMessage message) {
        super.onEventReceived(message);
        int code = message.getCode();
        // Code 1123 does the same reset-and-reload as loadOrders, here without the presenter null
        // check; code 1140 calls loadOrders. Other codes are handled only by the base class.
        if (code == 1123){
            page = 1;
            orders.clear();
            adapter.notifyDataSetChanged();
            presenter.loadAllOrders(page,orderStatus,userPhone);
        }

        if (code == 1140){
            loadOrders();
        }
    }

    private void initList(){
        orders = new ArrayList<>();
        userPhone = PrefsUtil.getString(getBaseActivity(),"phone");
        presenter = new OrderPresenter(this);
        // The fragment must be created with an arguments bundle; a missing "position" key counts
        // as tab 0.
        int position = getArguments().getInt("position", 0);
        switch (position){
            case 0:
                orderStatus = 2;
                break;
            case 1:
                orderStatus = 4;
                break;
            case 2:
                orderStatus = 5;
                break;
        }

        adapter = new BaseItemAdapter();
        OrderItemDelegate orderItemDelegate = new OrderItemDelegate(getBaseActivity());
        // Items of class ReleaseBean.DataBean are drawn by OrderItemDelegate, an inner class so
        // its click handlers can reach presenter, userPhone and the fragment's dialogs.
        adapter.register(ReleaseBean.DataBean.class, orderItemDelegate);
        recycleview.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recycleview.setNestedScrollingEnabled(false);
        recycleview.setAdapter(adapter);
        adapter.setDataItems(orders);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder) {
                // Looks the order up in orders by the holder's position, so orders has to stay in
                // the same order as the adapter's items.
                String orderId = orders.get(viewHolder.getItemPosition()).getOrderId();
                TransDetailsActivity.start(getBaseActivity(), orderId);
            }
        });
    }

    private void initRefresh() {
        refreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置自定义的下拉刷新和上拉加载更多的效果
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // Turns on the footer that triggers onBGARefreshLayoutBeginLoadingMore when the list is
        // pulled past its end.
        refreshLayout.setIsShowLoadingMoreView(true);
    }


    /**
     * Public entry for a full reload: back to page 1, rows emptied and redrawn before asking, so
     * the reply lands in an empty list. The null check makes it do nothing if called before
     * initList has built the presenter.
     */
    public void loadOrders(){
        if (presenter != null){
            page = 1;
            orders.clear();
            adapter.notifyDataSetChanged();
            presenter.loadAllOrders(page,orderStatus,userPhone);
        }
    }

    @Override
    public void onOrdersLoaded(ReleaseBean releaseBean) {
        // The refresh or load-more indicator is stopped first, whatever the reply.
        RefreshUtil.endRefresh(refreshLayout);
        if (releaseBean != null && releaseBean.getCode() == 200){
            List<ReleaseBean.DataBean> data = releaseBean.getData();
            if (data != null && data.size() > 0){
                // Rows are appended, not replaced: for page 1 the list was emptied beforehand, for
                // later pages this extends it.
                orders.addAll(data);
            }
            // The empty view shows only when no rows are loaded at all, e.g. page 3 returning
            // nothing still keeps the rows of pages 1 and 2 visible.
            if (orders != null && orders.size() > 0){
                adapter.setDataItems(orders);
                noMessLinear.setVisibility(View.GONE);
            }else{
                noMessLinear.setVisibility(View.VISIBLE);
                adapter.setDataItems(orders);
            }
        }else{
            // A null or non-200 reply steps back a load-more page, e.g. page 3 refused goes back
            // to 2 so the next pull asks for 3 again; page 1 stays at 1.
            if (page > 1){
                page -= 1;
            }
            noMessLinear.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        super.onError(throwable);
        hideLoading();
        // A failed load-more is asked for again next time, so its page is not skipped.
        if (refreshLayout.isLoadingMore()){
            page -= 1;
        }
        RefreshUtil.endRefresh(refreshLayout);
    }


    @Override
    public void onCancelSuccess(int position) {
        // When the cancelled order was the only row, the first page is fetched again so the list
        // and empty view are rebuilt from the reply; otherwise only the row at the given position
        // is removed from the adapter.
        if (orders.size() == 1){
            page = 1;
            orders.clear();
            adapter.notifyDataSetChanged();
            presenter.loadAllOrders(page,orderStatus,userPhone);
        }else{
            adapter.removeDataItem(position);
        }
    }

    @Override
    public void onReceiptConfirmed(TransOrderDetsilsBean transOrderDetsilsBean) {
       hideLoading();
        Toast.makeText(getBaseActivity(), transOrderDetsilsBean.getMsg(), Toast.LENGTH_SHORT).show();

        // The server's message is shown in every case; only code 200 triggers a full reload from
        // page 1 so the confirmed order's new state is fetched.
        if (transOrderDetsilsBean.getCode() == 200){
            page = 1;
            orders.clear();
            adapter.notifyDataSetChanged();
            presenter.loadAllOrders(page,orderStatus,userPhone);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(final BGARefreshLayout refreshLayout) {
        // Pull-to-refresh performs the same reset and first-page request as loadOrders.
        page = 1;
        orders.clear();
        adapter.notifyDataSetChanged();
        presenter.loadAllOrders(page,orderStatus,userPhone);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Page is raised before the request; the reply is appended in onOrdersLoaded, and a
        // failure lowers page in onOrdersLoaded or onError. Returning true tells the layout that
        // loading is under way.
        page += 1;
        presenter.loadAllOrders(page,orderStatus,userPhone);
        return true;
    }
    @Override public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_list;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Draws one order row and wires its buttons; context is the activity passed at registration
     * and is handed to the presenter calls that need one.
     */
    class OrderItemDelegate extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<ReleaseBean.DataBean> {
        private Context context;
        public OrderItemDelegate(Context context) {
            this.context = context;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_order_list;
        }

        @Override
        public void onBindViewHolder(@NonNull final BaseViewHolder holder, @NonNull final ReleaseBean.DataBean data) {
            final TextView tvOrderNumber = getView(holder, R.id.orderNumber);
            final TextView tvFromAddress = getView(holder, R.id.fromAddress);
            final TextView tvToAddress = getView(holder, R.id.toAddress);
            final TextView tvState = getView(holder, R.id.state);
            final TextView tvDetails = getView(holder, R.id.details);
            final TextView tvTime = getView(holder, R.id.time);
            SimpleDraweeView ivHeadImage = getView(holder, R.id.headImage);
            final TextView tvName = getView(holder, R.id.name);
            final TextView tvPosition = getView(holder, R.id.position);
            ImageView ivPhone = getView(holder, R.id.phone);
            ImageView ivMessage = getView(holder, R.id.message);
            TextView tvMoney = getView(holder, R.id.money);
             final TextView cancleOrder = getView(holder, R.id.cancleOrder);
            final TextView watchState = getView(holder, R.id.watchState);
            final TextView sureOrder = getView(holder, R.id.sureOrder);
            final TextView evaluateOrder = getView(holder, R.id.evaluateOrder);
            LinearLayout driverLinear = getView(holder, R.id.driveLinear);


            AddressFormatter addressFormatter = AddressFormatter.getInstance();
            String lengthName = addressFormatter.formatVehicleLength(data.getVehicleLengthId());
            String typeName = addressFormatter.formatVehicleType(data.getVehicleTypeId());
            String weight = addressFormatter.formatWeight(data.getWeight(), data.getWeight1());
            final String headImage = data.getImageurl();
            String name = addressFormatter.formatName(""+data.getDriverName(), data.getNickName());
            final double money = data.getDeposit();
            final boolean isEvaluated = data.isEvaluatedByConsignor();


            tvOrderNumber.setText("运单编号" + data.getOrderId());
            String fromAddress = addressFormatter.formatAddress(
                    data.getLoadingAddressProvince(),
                    data.getLoadingAddressCity(),
                    data.getLoadingAddressDistrict(),
                    data.getLoadingAddress());
            String toAddress = addressFormatter.formatAddress(
                    data.getUnloadingAddressProvince(),
                    data.getUnloadingAddressCity(),
                    data.getUnloadingAddressDistrict(),
                    data.getUnloadingAddress());
            tvFromAddress.setText(fromAddress);
            tvToAddress.setText(toAddress);


            // Status picks the label and buttons: 2 shows watch state and confirm receipt, plus
            // cancel only when isCancelFlag is 1; 3 shows watch state, and evaluate unless the
            // consignor has already evaluated; 4 shows only watch state; 5 hides every button.
            // Other statuses leave these views as a recycled view had them.
            int status = data.getStatus();
            if ( status == 2) {
                tvState.setText("进行中");
                if (data.getIsCancelFlag() == 1){
                    cancleOrder.setVisibility(View.VISIBLE);
                }else {
                    cancleOrder.setVisibility(View.GONE);
                }
                watchState.setVisibility(View.VISIBLE);
                watchState.setTextColor(getResources().getColor(R.color.bg_294392));
                watchState.setBackgroundResource(R.drawable.bg_watch_state);
                sureOrder.setVisibility(View.VISIBLE);
                evaluateOrder.setVisibility(View.GONE);
            }else if (status == 3){
                tvState.setText("待评价");
                cancleOrder.setVisibility(View.GONE);
                watchState.setVisibility(View.VISIBLE);
                watchState.setTextColor(getResources().getColor(R.color.white));
                watchState.setBackgroundResource(R.drawable.bg_cancle_order);
                sureOrder.setVisibility(View.GONE);
                evaluateOrder.setVisibility(View.VISIBLE);
                if (isEvaluated){
                    tvState.setText("已评价");
                    evaluateOrder.setVisibility(View.GONE);
                }else{
                    tvState.setText("待评价");
                    evaluateOrder.setVisibility(View.VISIBLE);
                }
            }else if (status == 4){
                tvState.setText("已完成");
                cancleOrder.setVisibility(View.GONE);
                watchState.setVisibility(View.VISIBLE);
                watchState.setTextColor(getResources().getColor(R.color.white));
                watchState.setBackgroundResource(R.drawable.bg_cancle_order);
                sureOrder.setVisibility(View.GONE);
                evaluateOrder.setVisibility(View.GONE);
            }else if (status == 5){
                tvState.setText("已取消");
                cancleOrder.setVisibility(View.GONE);
                watchState.setVisibility(View.GONE);
                sureOrder.setVisibility(View.GONE);
                evaluateOrder.setVisibility(View.GONE);
            }


            tvDetails.setText(lengthName + "  " + typeName + "  " + weight);
            // A null loading time shows as empty text.
            tvTime.setText(data.getLoadingTime()==null?"":data.getLoadingTime());



            // Without an image path the default header is set directly; with one, the path goes
            // through StringUtil.getImageUrl and is loaded, with the default header passed for
            // both fallback arguments.
            if (!TextUtils.isEmpty(headImage)) {
                ImageLoader.load(getBaseActivity(),
                        StringUtil.getImageUrl(headImage),
                        ivHeadImage,
                        R.mipmap.header_url,
                        R.mipmap.header_url);
            } else {
                ivHeadImage.setImageResource(R.mipmap.header_url);
            }

            tvName.setText(name);
            // Masks the driver phone by keeping the first 3 and last 4 characters, e.g.
            // 13800001234 becomes 138****1234.
            if (data.getDriverMobile() != null && data.getDriverMobile().length()>4){
                tvPosition.setText(data.getDriverMobile().substring(0, 3)+"****"
                        + data.getDriverMobile().substring(data.getDriverMobile().length()-4,data.getDriverMobile().length()));
            }
            // money is a double, so it prints in Java's double form, e.g. 200 shows as 200.0.
            tvMoney.setText("履约金￥"+money);

            ivPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.dialPhone(context, data.getDriverMobile());
                }
            });

            ivMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chat opens only when the phone is non-null, non-empty and not the literal
                    // text "null"; otherwise a toast is shown.
                    if (data.getDriverMobile() != null && !TextUtils.isEmpty(data.getDriverMobile())
                            && !data.getDriverMobile().equals("null")) {
                        presenter.openChat(context, data.getDriverMobile());
                    } else {
                        messageHelper.show("系统错误，请联系管理员!");
                    }
                }
            });

            cancleOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position at click time is passed so that onCancelSuccess can
                    // remove the right row.
                    presenter.showCancelDialog(context, cancleOrder, holder.getItemPosition(), data.getOrderId());
                }
            });

            watchState.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.openOrderDetail(context,data);
                }
            });

            sureOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before showLoading. The loading dialog is hidden
                    // again in onReceiptConfirmed or onError.
                    final DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(getActivity());
                    dialog.setTitleText("是否确认回单?");
                    dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            dialog.dismiss();
                            showLoading();
                            presenter.confirmReceipt(userPhone,data.getOrderId());
                        }
                    });
                    dialog.show();
                }
            });
            evaluateOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvaluateActivity.start(getBaseActivity(),data.getOrderId(),"orderListFragment");
                }
            });
            driverLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QueryGoodsActivity.start(getBaseActivity(),data.getDriverMobile());
                }
            });
        }
    }
}
