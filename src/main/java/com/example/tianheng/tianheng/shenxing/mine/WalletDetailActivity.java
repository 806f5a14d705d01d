/*
 * Wallet record list. onCreate asks WalletDetailApi for the records, and onWalletDetailLoaded
 * copies the reply into the details list that feeds the DetailAdapter. Tapping a row sends a
 * second request for that record's id, and onBalanceKeepInfoLoaded shows its title, amount,
 * balance and time in a confirm dialog with a single button. Every request is preceded by
 * showLoading and every callback starts with hideLoading, so the loading state always ends
 * whatever the reply.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.BaseListAdapter;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.model.WalletBean;
import com.example.tianheng.tianheng.model.WalletDetailBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.WalletDetailApi;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.WalletDetailCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包明细: the wallet records; a tapped record is loaded again and shown in a dialog.
 */
public class WalletDetailActivity extends BaseActivity<Object> implements WalletDetailCallbacks.WalletDetailCallback {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.detail_list)
    ListView detailList;
    @BindView(R.id.detail_empty)
    TextView detailEmpty;

    private WalletDetailApi detailApi;
    private ToastHelper toastHelper;
    private DetailAdapter adapter;
    /**
     * Backing list for both the adapter and item clicks; the click handler looks up the record by
     * the same position the adapter drew it from.
     */
    private List<WalletDetailBean.DataBean> details = new ArrayList<>();

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_wallet_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("钱包明细");
        toastHelper = new ToastHelper(this);
        detailApi = new WalletDetailApi(this);
        adapter = new DetailAdapter(this);
        detailList.setAdapter(adapter);
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showLoading();
                // The row shows only summary fields, so the full record is requested by id and
                // displayed when onBalanceKeepInfoLoaded fires.
                detailApi.getBalanceKeepDetailInfo(details.get(position).getId());
            }
        });
        showLoading();
        // state 0 = all records, first page, sort "0".
        detailApi.getBalanceKeepDetail(0, 1, "0");
    }

    @Override
    public void onWalletDetailLoaded(WalletDetailBean walletDetailBean) {
        hideLoading();
        if (walletDetailBean != null) {
            if (walletDetailBean.getCode() == 200) {
                // Cleared before refilling so a reload replaces the rows instead of appending to
                // them; a null data list leaves the list empty.
                details.clear();
                if (walletDetailBean.getData() != null) {
                    details.addAll(walletDetailBean.getData());
                }
                adapter.setData(details);
                // The empty hint appears only after a successful reply with no records; an error
                // reply keeps the previous rows and toasts the message.
                detailEmpty.setVisibility(details.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                toastHelper.show(walletDetailBean.getMsg());
            }
        }
    }

    @Override
    public void onBalanceKeepInfoLoaded(WalletBean walletBean) {
        hideLoading();
        if (walletBean != null) {
            if (walletBean.getCode() == 200) {
                WalletBean.DataBean data = walletBean.getData();
                DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(this);
                // Only the confirm button remains, and its listener just closes the dialog.
                dialog.hideCancel();
                dialog.setTitleText(data.getTitle());
                dialog.setContentText("金额: " + data.getMoney() + "元\n余额: " + data.getBalance() + "元\n时间: " + data.getCreateTime());
                dialog.showContent();
                dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                toastHelper.show(walletBean.getMsg());
            }
        }
    }

    @Override
    public void onOrderInfoLoaded(ReleaseBean releaseBean) {
        // Nothing is shown for this reply; the call only ends the loading state.
        hideLoading();
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked(View view) {
        finish();
    }

    private class DetailAdapter extends BaseListAdapter<WalletDetailBean.DataBean> {

        DetailAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is never reused; a money value M
            // reads "M元".
            View view = inflater.inflate(R.layout.item_wallet_detail, parent, false);
            WalletDetailBean.DataBean data = dataList.get(position);
            ((TextView) view.findViewById(R.id.detail_title)).setText(data.getTitle());
            ((TextView) view.findViewById(R.id.detail_time)).setText(data.getCreateTime());
            ((TextView) view.findViewById(R.id.detail_money)).setText(data.getMoney() + "元");
            return view;
        }
    }
}
