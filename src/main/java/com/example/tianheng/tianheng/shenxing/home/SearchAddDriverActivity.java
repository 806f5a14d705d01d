/*
 * Searches drivers by account, name or plate and adds a chosen driver's vehicle to the fleet given
 * in the "fleetId" extra. A search click sends the keyword through FleetPresenter, and
 * onFleetLoaded replaces the results list; an add click sends the driver's vehicle ID, and
 * onMemberAdded removes that row and posts event 1126 when the server returns 200. The phone value
 * read from preferences in onCreate is sent with both requests, so onCreate must run before any
 * click.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.FleetPresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.FleetContracts;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches drivers for a fleet (extra "fleetId") and adds one; an added driver is announced with
 * event 1126, on which FleetNameActivity reloads.
 */
public class SearchAddDriverActivity extends BaseActivity<Object> implements FleetContracts.FleetView {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.et_search_driver)
    EditText etSearchDriver;
    @BindView(R.id.recl_search_driver)
    RecyclerView recyclerView;

    private FleetPresenter presenter;
    private ToastHelper toastHelper;
    /**
     * Read once from preferences and sent with every search and add request.
     */
    private String phone;
    private String fleetId;
    /**
     * Shared with the adapter; replaced wholesale on each search and shortened by one on each
     * successful add.
     */
    private List<FleetBean.DataBean> drivers = new ArrayList<>();
    private DriverAdapter adapter;

    public static void start(Context context, String fleetId) {
        Intent starter = new Intent(context, SearchAddDriverActivity.class);
        starter.putExtra("fleetId", fleetId);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_search_driver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        toastHelper = new ToastHelper(this);
        presenter = new FleetPresenter(this);
        phone = PrefsUtil.getString(this, "phone");
        fleetId = getIntent().getStringExtra("fleetId");
        adapter = new DriverAdapter(this);
        adapter.setList(drivers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFleetLoaded(FleetBean fleetBean) {
        hideLoading();
        // Old results are cleared before the response is checked, so a failed search leaves an
        // empty list.
        drivers.clear();
        if (fleetBean != null && fleetBean.getCode() == 200) {
            if (fleetBean.getData() != null) {
                drivers.addAll(fleetBean.getData());
            }
            // A successful search with no rows is reported as driver not found.
            if (drivers.isEmpty()) {
                toastHelper.show("没有找到该司机");
            }
        } else {
            toastHelper.show(fleetBean == null ? "请求失败" : fleetBean.getMsg());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMemberAdded(int position, FleetBean fleetBean) {
        hideLoading();
        if (fleetBean == null) {
            toastHelper.show("添加失败");
            return;
        }
        // The server message is shown whether or not the add succeeded.
        toastHelper.show(fleetBean.getMsg());
        if (fleetBean.getCode() == 200) {
            // Only a 200 response announces the change and drops the row, e.g. adding the driver
            // at position 2 removes that entry and the rows below move up.
            EventBus.post(new EventMessage(1126));
            drivers.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        toastHelper.show("请求失败");
    }

    @OnClick({R.id.toolbar_left, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_search:
                // Surrounding spaces are trimmed, so a blank keyword asks for input instead of
                // searching.
                String keyword = etSearchDriver.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    toastHelper.show("请输入司机账号、姓名或者车牌号");
                } else {
                    showLoading();
                    presenter.loadFleetMembers(fleetId, phone, "1", keyword);
                }
                break;
        }
    }

    class DriverAdapter extends CommonRecyclerAdapter<FleetBean.DataBean> {

        DriverAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.item_select_driver_child, parent, false)) {
            };
        }

        @Override
        public void commonBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final FleetBean.DataBean bean = mList.get(position);
            View view = holder.itemView;
            SimpleDraweeView icon = view.findViewById(R.id.image_head_driver_child);
            TextView name = view.findViewById(R.id.tv_name_driver_child);
            TextView truckInfo = view.findViewById(R.id.tv_info_driver_child);
            TextView score = view.findViewById(R.id.tv_appraise_driver_child);
            TextImageView add = view.findViewById(R.id.tv_remove_driver);
            // The selection part of the shared row layout is hidden; rows on this screen only
            // offer adding.
            view.findViewById(R.id.rel_select_driver_child).setVisibility(View.GONE);
            if (TextUtils.isEmpty(bean.getImageurl())) {
                icon.setImageResource(R.mipmap.header_url);
            } else {
                icon.setImageURI(StringUtil.getImageUrl(bean.getImageurl()));
            }
            name.setText(bean.getDriverName());
            // Missing parts are dropped along with their separator, e.g. plate "P1", length 9.6
            // and no type give "P1/9.6米/".
            String truckType = bean.getVehicleType() == null ? "" : bean.getVehicleType().toString();
            String plateNum = bean.getLicenseCode() == null ? "" : bean.getLicenseCode() + "/";
            String carLong = bean.getLengthType() == null ? "" : bean.getLengthType() + "米/";
            truckInfo.setText(plateNum + carLong + truckType);
            // The rate is shown as received, without rounding.
            score.setText("好评率" + bean.getGoodComment() + "%");
            add.setText("添加");
            add.setVisibility(View.VISIBLE);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading();
                    // getAdapterPosition is read at click time, so the index still matches the row
                    // after earlier removals; it goes to the presenter with the vehicle ID as a
                    // string.
                    presenter.addTeamMember(holder.getAdapterPosition(), phone, fleetId, String.valueOf(bean.getVehicleID()));
                }
            });
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the avatar opens that driver's profile by account.
                    QueryGoodsActivity.start(mContext, bean.getUserAccount());
                }
            });
        }
    }
}
