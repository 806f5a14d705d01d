/*
 * Lists saved repeat orders in a pull-to-refresh RecyclerView, fetching pages from ReleaseRequest
 * and rendering each ReleaseBean.DataBean through the inner OftenStateItem binder. The fragment is
 * the presenter's view: requests go out from initViews, the refresh listener and onEventReceived,
 * and replies come back through the two onReleaseResult overloads and onError. pageIndex and
 * releaseList are the shared paging state, and both reload paths (pull-down and event 1123) clear
 * releaseList before asking for page 1, because replies are appended. Deletion runs from a row's
 * delete button through a confirm dialog to deleteOftenGoods, whose reply removes the row by
 * adapter position.
 */
package com.example.tianheng.tianheng.shenxing.darts.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.ReleaseRequest;
import com.example.tianheng.tianheng.shenxing.darts.fragment.request.callback.OftenStateContract;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StringUtil;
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

/**
 * Shows the user's frequently sent orders, loaded page by page for the phone number saved in
 * prefs. Deleting a row removes it; receiving event 1123 reloads the list.
 */
public class OftenStateFragment extends BaseFragment<Object> implements OftenStateContract.OftenStateView {
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    @BindView(R.id.pull_to_often)
    PullToRefreshRecyclerView pullToRelease;
    /**
     * Set in onCreateView and released in onDestroyView; the bound views are only valid between
     * those two calls.
     */
    Unbinder unbinder;

    private ToastHelper toaster;
    /**
     * All user records loaded from the app's DAO session when the view is created; only the first
     * one is read, for its idcardseqno when deleting.
     */
    private List<UserInfoBean> userInfos;

    private BaseItemAdapter adapter;
    /**
     * 1-based page last requested; pull-up increments it before requesting, and onError steps it
     * back when that pull-up fails.
     */
    private int pageIndex = 1;
    private String phone;
    private ReleaseRequest presenter;
    /**
     * Holds every row received since the last reset and is handed whole to the adapter after each
     * non-empty page.
     */
    private List<ReleaseBean.DataBean> releaseList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        toaster = new ToastHelper(getBaseActivity());
        // The phone number is read once from prefs under key "phone" and is the key for every list
        // request, so a later change in prefs is only seen when the view is recreated.
        phone = PrefsUtil.getString(getBaseActivity(),"phone");
        userInfos = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        // Created before initViews, which sends the first request through it.
        presenter = new ReleaseRequest(this);
        initViews();
        return view;
    }

    private void initViews() {
        adapter = new BaseItemAdapter();
        OftenStateItem oftenStateItem = new OftenStateItem(getBaseActivity());
        adapter.register(ReleaseBean.DataBean.class, oftenStateItem);
        // BOTH enables pull-down, which reloads from page 1, and pull-up, which fetches the next
        // page.
        pullToRelease.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRelease.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Reset the page and clear the list before requesting. onReleaseResult appends
                // each page to releaseList.
                pageIndex = 1;
                releaseList.clear();
                presenter.requestOftenList(phone,pageIndex);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Incremented before the request so the next page is asked for; onError decrements
                // it again if this load fails.
                pageIndex++;
                presenter.requestOftenList(phone,pageIndex);

            }
        });
        RecyclerView recyclerView = pullToRelease.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        // The loading indicator is hidden when onReleaseResult arrives.
        showLoading();
        presenter.requestOftenList(phone,pageIndex);
        // Row taps do nothing here; the row's own buttons handle re-sending and deleting.
        adapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseViewHolder holder) {
            }
        });
    }

    /**
     * 常发镖
     */
    class OftenStateItem extends BaseViewHolderManager<ReleaseBean.DataBean> {
        private String placeholder = "";
        /**
         * Context handed to openReleaseEditor when the re-send button is tapped.
         */
        private Context context;

        public OftenStateItem(Context context) {
            this.context = context;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull final ReleaseBean.DataBean bean) {
            TextView tv_up_release = getView(holder, R.id.tv_up_release);
            TextView tv_down_release = getView(holder, R.id.tv_down_release);
            TextView tv_release_state = getView(holder, R.id.tv_release_state);
            TextView tv_lengthAndWeight = getView(holder, R.id.tv_lengthAndWeight);
            TextView tv_time_state = getView(holder, R.id.tv_time_state);
            TextView tv_cancel_release = getView(holder, R.id.tv_cancel_release);
            TextView tv_delete_release = getView(holder,R.id.tv_delete_release);

            tv_release_state.setVisibility(View.GONE);
            tv_time_state.setVisibility(View.GONE);
            tv_delete_release.setVisibility(View.VISIBLE);
            tv_cancel_release.setText("再发一单");

            // Adapter position captured at bind time and carried through the delete dialog; the
            // delete reply removes the adapter item at this index.
            final int position = holder.getItemPosition();
            String length = bean.getVehicleLengthId();
            String type = bean.getVehicleTypeId();
            // If a weight getter returns a boxed null, String.valueOf yields "null", which the
            // tonnage check treats as missing.
            String weightString = String.valueOf(bean.getWeight());
            String weightString1 = String.valueOf(bean.getWeight1());
            final String orderId = bean.getOrderId();

            // The free-text address is used when the province or the city is null, so the else
            // branch has both.
            if (bean.getLoadingAddressProvince() == null || bean.getLoadingAddressCity()==null) {
                tv_up_release.setText(bean.getLoadingAddress());
            }else {
                // When province and city carry the same name, the district is shown instead of
                // repeating it: province "A", city "A", district "B" gives "AB"; province "A",
                // city "C" gives "AC".
                if (bean.getLoadingAddressProvince().equals(bean.getLoadingAddressCity())) {
                    tv_up_release.setText(bean.getLoadingAddressProvince() + bean.getLoadingAddressDistrict());
                }else {
                    tv_up_release.setText(bean.getLoadingAddressProvince() + bean.getLoadingAddressCity());
                }
            }

            // Unloading address follows the same rules as the loading address above.
            if (bean.getUnloadingAddressProvince() == null || bean.getUnloadingAddressCity()==null ) {
                tv_down_release.setText(bean.getUnloadingAddress());
            }else {
                if (bean.getUnloadingAddressProvince().equals(bean.getUnloadingAddressCity())) {
                    tv_down_release.setText(bean.getUnloadingAddressProvince() + bean.getUnloadingAddressDistrict());
                }else {
                    tv_down_release.setText(bean.getUnloadingAddressProvince() + bean.getUnloadingAddressCity());
                }
            }

            // Empty, "null" or the unlimited-length label all become the unlimited-length label;
            // any other value gets the metre suffix, so "9.6" gives "9.6米/".
            String truckLength = StringUtil.isEmpty(length)||length.equals("null")||length.equals("不限车长") ? "不限车长/" : length+"米/";
            String truckType =StringUtil.isEmpty(type)||type.equals("null") ? "不限车型/" :type+"/";
            String truckWeight;
            // Both weights must be present, or the whole tonnage reads as not filled in. If both
            // print as "5" the label is "5吨"; "5" and "10" give "5-10吨".
            if (StringUtil.isEmpty(weightString) || weightString.equals("null") || StringUtil.isEmpty(weightString1) || weightString1.equals("null") ) {
                truckWeight ="未填写吨位";
            }else {
                if (weightString.equals(weightString1)){
                    truckWeight =weightString1+"吨";
                }else {
                    truckWeight =weightString+"-"+weightString1+"吨";
                }
            }
            tv_lengthAndWeight.setText(truckLength+truckType+truckWeight);
            tv_time_state.setText(bean.getArriveTime());
            tv_cancel_release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-send passes the whole bean to the presenter, which opens the release
                    // editor with it.
                    presenter.openReleaseEditor(context, bean);

                }
            });

           tv_delete_release.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(orderId,position);
                }
            });
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_state_release;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_often_state;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void onEventReceived(EventMessage msg) {
        super.onEventReceived(msg);
        // Event code 1123 runs the same reset as pull-down: page 1, cleared list, fresh request.
        if (msg.getCode() == 1123){
                pageIndex = 1;
                releaseList.clear();
                presenter.requestOftenList(phone,pageIndex);
        }
    }

    @Override
    public void onReleaseResult(ReleaseBean bean) {
        hideLoading();
        // Both the loading indicator and the pull indicator stop on any reply, whatever its code.
        pullToRelease.onRefreshComplete();
        // The code goes through String.valueOf, so the check matches whether getCode returns a
        // number or a string.
        if (String.valueOf(bean.getCode()).equals("200")) {
            List<ReleaseBean.DataBean> data = bean.getData();
            // Three cases: an empty page with nothing loaded shows the empty state; a non-empty
            // page is appended and the full list is rebound; an empty page after earlier pages
            // changes nothing. For example, a page of 10 followed by a page of 0 leaves
            // releaseList at 10 rows.
            if (releaseList.isEmpty() || !data.isEmpty()) {
                if (data.isEmpty()) {
                    stateFullLayout.showEmpty();
                    stateFullLayout.showOrHideContent(shouldShowContent());
                }else {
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
        // A failed pull-up asks for the same page next time; the indicators stop either way.
        if (pullToRelease.isLoadingMore()) {
            // pageIndex was raised before the failed request, so stepping it back makes the next
            // pull-up retry the same page.
            pageIndex--;
        }
        pullToRelease.onRefreshComplete();
    }

    @Override
    public void onReleaseResult(ReleaseBean bean, int positon) {
        if (bean != null) {
            String code = String.valueOf(bean.getCode());
            String msg = bean.getMsg();
            if (code.equals("200")) {
                 adapter.removeDataItem(positon);
                adapter.notifyDataSetChanged();
                toaster.show("删除成功");
            }else {
                toaster.show(msg);
            }
        }
    }

    private void showDeleteDialog(final String orderId, final int pos) {
        final DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(getBaseActivity());
        dialog.setTitleText("您确认删除该货源作为常发镖源吗?");
        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The first stored user record's idcardseqno is sent as a string along with the
                // order id and the row position, which comes back in onReleaseResult(bean,
                // positon).
                long idcardseqno = userInfos.get(0).getIdcardseqno();
                presenter.deleteOftenGoods(String.valueOf(idcardseqno), orderId, pos);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
