/*
 * Lets the user pick a bank from a list supplied by the server and returns the chosen bank's cname
 * to the caller, as the "backName" extra with RESULT_OK. initView connects the ListView to the
 * inner BackListAdapter, shows a loading indicator and asks BankListRequest for the list.
 * onBackListLoaded or onError then hides the indicator. The click handler reads the bank from
 * backList by position, and that is the same list the activity hands to the adapter through
 * setData.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.BaseListAdapter;
import com.example.tianheng.tianheng.model.BackListBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.BackListContract;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.BankListRequest;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡
 */

public class BackListActivity extends BaseActivity<Object> implements BackListContract.BackListView {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.listView)
    ListView listView;

    private BackListAdapter adapter;
    /**
     * Only ever appended to; rows are added, never replaced, and initView requests the list once.
     */
    private List<BackListBean.DataBean> backList;
    private ToastHelper toastUtil;
    private BankListRequest presenter;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_backlist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        // initLayout has already set the status bar, so this call repeats it.
        StatusBarUtil.setStatusBar(this);
        title.setText("选择银行卡");
        backList = new ArrayList<>();
        toastUtil = new ToastHelper(this);
        adapter = new BackListAdapter(this);
        listView.setAdapter(adapter);
        presenter = new BankListRequest(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes into backList, the list the adapter was given.
                intent.putExtra("backName", backList.get(position).getCname());
                // The result is set before finish so the calling activity receives it with
                // RESULT_OK.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        showLoading();
        presenter.getBankList();
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onError(Throwable e) {
        // The base class handles the error first; the indicator shown in initView is then cleared
        // here, because onBackListLoaded will not run for this request.
        super.onError(e);
        hideLoading();
    }

    @Override
    public void onBackListLoaded(BackListBean bean) {
        hideLoading();
        // A null bean shows the network-failure toast, and a code other than 200 shows the
        // request-failed toast. A 200 reply with null data still calls setData with the current
        // list.
        if (bean != null) {
            if (String.valueOf(bean.getCode()).equals("200")) {
                if (bean.getData() != null) {
                    backList.addAll(bean.getData());
                }
                adapter.setData(backList);
            } else {
                toastUtil.show("请求失败");
            }
        } else {
            toastUtil.show("请求网络失败");
        }
    }

    public class BackListAdapter extends BaseListAdapter<BackListBean.DataBean> {

        public BackListAdapter(Context context) {
            super(context);
        }

        /**
         * Inflates a new row on every call and fills it from dataList at position; the holder is
         * stored as the row's tag.
         */
        @Override
        public View createItemView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            View view = inflater.inflate(R.layout.adapter_backlist, null);
            holder.logo = view.findViewById(R.id.logo);
            holder.backName = view.findViewById(R.id.backName);
            view.setTag(holder);
            // When iconUrl is empty, no image URI is set and the logo view keeps its layout
            // default.
            if (!TextUtils.isEmpty(dataList.get(position).getIconUrl())) {
                holder.logo.setImageURI(dataList.get(position).getIconUrl());
            }
            holder.backName.setText(dataList.get(position).getCname());
            return view;
        }
    }

    /**
     * Holds the two views of one bank row: its logo and its name.
     */
    public class ViewHolder {
        private SimpleDraweeView logo;
        private TextView backName;
    }
}
