/*
 * Lists the user's published orders in a pull-to-refresh RecyclerView, paging through
 * OrderRequest.requestReleaseList with the phone number from prefs. Replies arrive through
 * OrderListener callbacks: the one-argument onReleaseResult appends pages to releaseList, onError
 * undoes a failed pull-up's page step, and the two-argument overload removes a cancelled row. A
 * row tap opens OrderDetailActivity with that row's bean, and the release button starts
 * ReleaseDartsActivity. Cancelling goes through a reason dialog, then a confirm dialog, and only
 * then calls cancelOrder with the position read at tap time.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.shenxing.darts.OrderDetailActivity;
import com.example.tianheng.tianheng.shenxing.darts.ReleaseDartsActivity;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.OrderRequest;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback.OrderCallbacks;
import com.example.tianheng.tianheng.util.AddressFormatter;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.PullToRefreshBase;
import com.example.tianheng.tianheng.view.PullToRefreshRecyclerView;
import com.example.tianheng.tianheng.view.StatefulLayout;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;
import com.freelib.multiitem.adapter.holder.BaseViewHolderManager;
import com.freelib.multiitem.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ReleaseStateFragment extends BaseFragment<Object> implements OrderCallbacks.OrderListener {
    @BindView(R.id.pull_to_release)
    PullToRefreshRecyclerView pullToRelease;
    @BindView(R.id.rel_release)
    RelativeLayout relRelease;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    /**
     * Set in onCreateView and released in onDestroyView; bound views are only valid between those
     * calls.
     */
    Unbinder unbinder;

    private ToastHelper toaster;

    private BaseItemAdapter adapter;
    /**
     * 1-based page last requested; pull-up raises it before requesting, and onError lowers it
     * again when a pull-up fails.
     */
    private int pageIndex = 1;
    /**
     * Rows from every page since the last reset; the item click handler also reads it to find the
     * tapped bean.
     */
    private List<ReleaseBean.DataBean> releaseList = new ArrayList<>();
    private OrderRequest presenter;
    private String phone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        toaster = new ToastHelper(getBaseActivity());
        // Read once from prefs under key "phone" and sent with every list and cancel request.
        phone = PrefsUtil.getString(getBaseActivity(), "phone");
        // Must exist before initViews, which sends the first request through it.
        presenter = new OrderRequest(this);
        initViews();

        return view;
    }

    private void initViews() {
        adapter = new BaseItemAdapter();
        ReleaseStateItem releaseStateItem = new ReleaseStateItem(getBaseActivity());
        adapter.register(ReleaseBean.DataBean.class, releaseStateItem);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        pullToRelease.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRelease.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Clear before requesting, because onReleaseResult appends each page to releaseList.
                pageIndex = 1;
                releaseList.clear();
                // Every list request in this fragment passes 1 as the second argument; pageIndex
                // carries the page.
                presenter.requestReleaseList(phone, 1, pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Raised before the request so the next page is fetched; onError steps it back on
                // failure.
                pageIndex++;
                presenter.requestReleaseList(phone, 1, pageIndex);

            }
        });
        RecyclerView recyclerView = pullToRelease.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                int position = holder.getItemPosition();
                // Only positions inside releaseList open details; with 10 rows loaded, a position
                // of 10 or more is ignored.
                if (position < releaseList.size()) {
                    ReleaseBean.DataBean dataBean = releaseList.get(position);
                    Intent intent = new Intent(getBaseActivity(), OrderDetailActivity.class);
                    // The whole DataBean travels under extra key "ReleaseBean", so it must be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("ReleaseBean",dataBean);
                    startActivity(intent);
                }
            }
        });
        // Hidden again in onReleaseResult or onError.
        showLoading();
        presenter.requestReleaseList(phone, 1, pageIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_release_state;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onEventReceived(EventMessage msg) {
        super.onEventReceived(msg);
        // Event code 1123 runs the same reset as pull-down: page 1, cleared list, fresh request.
        if (msg.getCode() == 1123) {
            pageIndex = 1;
            releaseList.clear();
            presenter.requestReleaseList(phone, 1, pageIndex);
        }
    }

    @Override
    public void onReleaseResult(ReleaseBean bean) {
        hideLoading();
        // Both indicators stop on any reply, whatever its code.
        pullToRelease.onRefreshComplete();
        if (String.valueOf(bean.getCode()).equals("200")) {
            List<ReleaseBean.DataBean> data = bean.getData();
            // Three cases: an empty page with nothing loaded shows the empty state; a non-empty
            // page is appended and the full list is rebound; an empty page after earlier pages
            // leaves everything as it is. For example, a page of 10 and then a page of 0 keeps 10
            // rows.
            if (releaseList.isEmpty() || !data.isEmpty()) {
                if (data.isEmpty()) {
                    // releaseList is empty in this branch, so rebinding it clears any rows the
                    // adapter still shows after a reset.
                    adapter.setDataItems(releaseList);
                    stateFullLayout.showEmpty();
                    stateFullLayout.showOrHideContent(shouldShowContent());
                } else {
                    releaseList.addAll(data);
                    adapter.setDataItems(releaseList);
                    stateFullLayout.showContent();
                }

            }
        } else {
            stateFullLayout.showEmpty();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // On this path the loading indicator is hidden here, since onReleaseResult is not called.
        hideLoading();
        // A failed pull-up asks for the same page next time; the indicators stop either way.
        if (pullToRelease.isLoadingMore()) {
            // pageIndex was raised before the failed request, so lowering it makes the next
            // pull-up retry the same page.
            pageIndex--;
        }
        pullToRelease.onRefreshComplete();
    }

    @Override
    public void onReleaseResult(ReleaseBean bean, int index) {
        if (bean != null) {
            String code = String.valueOf(bean.getCode());
            String msg = bean.getMsg();
            if (code.equals("200")) {
                adapter.removeDataItem(index);
                toaster.show(msg);
            }else {
                toaster.show(msg);
            }
        }

    }


    /**
     * 发布订单状态
     */
    class ReleaseStateItem extends BaseViewHolderManager<ReleaseBean.DataBean> {
        /**
         * Shown in place of a null arrive time.
         */
        private String placeholder = "";
        private Context context;

        public ReleaseStateItem(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull final BaseViewHolder holder, @NonNull ReleaseBean.DataBean bean) {
            TextView tv_up_release = getView(holder, R.id.tv_up_release);
            TextView tv_down_release = getView(holder, R.id.tv_down_release);
            TextView tv_release_state = getView(holder, R.id.tv_release_state);
            TextView tv_lengthAndWeight = getView(holder, R.id.tv_lengthAndWeight);
            TextView tv_time_state = getView(holder, R.id.tv_time_state);
            TextView tv_cancel_release = getView(holder, R.id.tv_cancel_release);
            // Position is read when cancel is tapped, as rows above may have been removed since
            // this bind, and carried through both cancel dialogs to the cancel request.
            final String orderId = bean.getOrderId();
            // One shared AddressFormatter instance builds both addresses and the length, type and
            // weight labels; the three labels are joined with two spaces.
            AddressFormatter addressFormatter = AddressFormatter.getInstance();
            String loadingText = addressFormatter.formatAddress(
                    bean.getLoadingAddressProvince(),
                    bean.getLoadingAddressCity(),
                    bean.getLoadingAddressDistrict(),
                    bean.getLoadingAddress());
            String unloadingText = addressFormatter.formatAddress(
                    bean.getUnloadingAddressProvince(),
                    bean.getUnloadingAddressCity(),
                    bean.getUnloadingAddressDistrict(),
                    bean.getUnloadingAddress());

            tv_up_release.setText(loadingText);
            tv_down_release.setText(unloadingText);
            String lengthString = addressFormatter.formatVehicleLength(bean.getVehicleLengthId());
            String vehicleTypeString = addressFormatter.formatVehicleType(bean.getVehicleTypeId());
            String weightString = addressFormatter.formatWeight(bean.getWeight(), bean.getWeight1());
            tv_lengthAndWeight.setText(lengthString + "  " + vehicleTypeString + "  " + weightString);
            tv_time_state.setText(bean.getArriveTime() == null ? placeholder : bean.getArriveTime());
            tv_cancel_release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog(orderId, holder.getItemPosition());
                }
            });
        }


        @Override
        protected int getItemLayoutId() {
            return R.layout.item_state_release;
        }
    }

    @OnClick(R.id.rel_release)
    public void onViewClicked() {
        Intent intent = new Intent(getBaseActivity(), ReleaseDartsActivity.class);
        intent.putExtra("type", "ReleaseState");
        getBaseActivity().startActivity(intent);

    }

    /**
     * First of two steps: choosing a reason closes this dialog and opens the confirm step with the
     * same order id and position.
     */
    private void showCancelDialog(final String orderId, final int positon) {
        final DialogHelper.CancelReasonDialog dialog = new DialogHelper.CancelReasonDialog(getBaseActivity());
        dialog.setOnDialogClickListener(new DialogHelper.CancelReasonDialog.ReasonListener() {
            @Override
            public void onReasonSelected(String reason) {
                dialog.dismiss();
                cancelRelease(orderId, reason, positon);
            }
        });
        dialog.show();
    }

    /**
     * Second step: cancelOrder is sent with phone, order id, reason and position only from
     * onConfirm, so leaving the dialog any other way sends nothing.
     */
    public void cancelRelease(final String orderId, final String reason, final int postion) {
        final DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(getBaseActivity());
        dialog.setTitleText("是否确认取消该运单?");
        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                presenter.cancelOrder(phone, orderId, reason, postion);
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the ButterKnife-bound views must not be touched, including by late presenter
        // callbacks.
        unbinder.unbind();
    }
}
