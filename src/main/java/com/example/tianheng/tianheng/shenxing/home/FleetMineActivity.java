/*
 * Shows the fleets tied to the stored phone number in two collapsible lists, split by fleet type,
 * and lets the user open, delete or edit a fleet. loadFleets asks FleetRequest for the fleets, and
 * the presenter answers through onFleetList, which hands the data to splitFleets to fill the inner
 * and outer adapters. Deleting and editing start from a long-press menu. A delete goes straight to
 * the presenter and onFleetDeleted drops the row, while an edit opens WriteMessageActivity under
 * request code 2106 and onActivityResult submits the returned fleet, after which onFleetEdited
 * reloads. The vehicle id given to start is handed on to FleetNameActivity when a fleet is opened,
 * and event 1124 triggers a reload.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.FleetRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.FleetMinePresenter;
import com.example.tianheng.tianheng.shenxing.mine.WriteMessageActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.MaxRecyclerView;
import com.example.tianheng.tianheng.view.PopMenuDialog;

import java.util.ArrayList;
import java.util.List;

public class FleetMineActivity extends BaseActivity<Object> implements FleetMinePresenter.FleetMineView {

    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.innerRecycleView)
    MaxRecyclerView innerRecycleView;
    @BindView(R.id.innerArrow)
    ImageView innerArrow;
    @BindView(R.id.outRecycleView)
    MaxRecyclerView outRecycleView;
    @BindView(R.id.outArrow)
    ImageView outArrow;
    @BindView(R.id.line)
    View line;
    private ToastHelper msgHelper;
    private String phone;
    /**
     * Last list received from the server; onFleetList replaces it with the response data, so it
     * may be null after a response without data.
     */
    private List<FleetBean.DataBean> fleetList = new ArrayList<>();
    /**
     * Buckets that splitFleets clears, refills and hands to the two adapters as their lists.
     */
    private List<FleetBean.DataBean> innerFleets = new ArrayList<>();
    private List<FleetBean.DataBean> outFleets = new ArrayList<>();
    private FleetAdapter innerAdapter, outAdapter;
    private int selectedPosition = -1;
    private FleetRequest presenter;
    private List<UserInfoBean> userInfos;
    /**
     * Stays empty unless exactly one UserInfoBean is stored locally; it is sent with every delete
     * and edit request.
     */
    private String idCardSeqNo = "";
    /**
     * Read from the "vehicleid" extra and passed unchanged to FleetNameActivity when a fleet row
     * is clicked.
     */
    private String vehicleId = "";

    /**
     * Event code 1124 reloads the whole fleet list; every other code only reaches the base
     * handler. Delivery depends on registerEventBus returning true.
     */
    @Override
    public void eventHandle(EventMessage event) {
        super.eventHandle(event);
        switch (event.getCode()) {
            case 1124:
                loadFleets();
                break;
        }
    }

    /**
     * The extra key must match the one initViews reads back.
     */
    public static void start(Context context, String vehicleid) {
        Intent intent = new Intent();
        intent.setClass(context, FleetMineActivity.class);
        intent.putExtra("vehicleid", vehicleid);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_fleet_mine);
    }

    /**
     * Binding must come before initViews, which touches the bound views, and loadFleets needs the
     * presenter and phone that initViews sets up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        StatusBarUtil.setStatusBar(this);
        initViews();
        loadFleets();
    }

    private void initViews() {
        vehicleId = getIntent().getStringExtra("vehicleid");
        title.setIconVisible(false);
        title.setText("我的车队");
        msgHelper = new ToastHelper(this);

        presenter = new FleetRequest(this);
        phone = PrefsUtil.getString(FleetMineActivity.this, "phone");
        // With zero stored user records, or with several, idCardSeqNo keeps its empty default.
        userInfos = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        if (userInfos.size() == 1) {
            idCardSeqNo = userInfos.get(0).getIdcardseqno() + "";
        }
        // The two lists use separate FleetAdapter instances, each fed its own bucket by
        // splitFleets.
        innerAdapter = new FleetAdapter(this);
        innerRecycleView.setLayoutManager(new LinearLayoutManager(this));
        innerRecycleView.setAdapter(innerAdapter);
        outAdapter = new FleetAdapter(this);
        outRecycleView.setLayoutManager(new LinearLayoutManager(this));
        outRecycleView.setAdapter(outAdapter);
    }

    /**
     * 加载车队
     */
    private void loadFleets() {
        // The indicator is hidden again in onFleetList or onError.
        showLoading();
        fleetList.clear();
        // The result arrives later through onFleetList, or through onError on failure.
        presenter.queryFleets(phone, "-1");
    }

    /**
     * The code is turned into a string before comparing, so a numeric 200 matches. A non-200 code
     * shows the server message. A null bean only hides the indicator and leaves both lists as they
     * were.
     */
    @Override
    public void onFleetList(FleetBean bean) {
        hideLoading();
        if (bean != null) {
            String code = String.valueOf(bean.getCode());
            String msg = bean.getMsg();
            if (code.equals("200")) {
                fleetList = bean.getData();
                if (fleetList != null) {
                    splitFleets();
                }
            } else {
                msgHelper.show(msg);
            }
        }
    }

    /**
     * A successful edit reloads everything rather than patching one row, so splitFleets re-sorts
     * the edited fleet into the inner or outer list.
     */
    @Override
    public void onFleetEdited(FleetBean bean, FleetBean.DataBean fleetBean) {
        if (bean != null) {
            String code = String.valueOf(bean.getCode());
            if (code.equals("200")) {
                loadFleets();
            } else {
                msgHelper.show(bean.getMsg());
            }
        } else {
            msgHelper.show("编辑车队失败");
        }
    }

    /**
     * An inner class, so its listeners can reach the activity's presenter, vehicleId, idCardSeqNo
     * and startActivityForResult. Its rows come from mList, which splitFleets sets through
     * setList.
     */
    public class FleetAdapter extends CommonRecyclerAdapter<FleetBean.DataBean> {

        public FleetAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(mInflater.inflate(R.layout.item_fleet_name_mine, null));
        }

        @Override
        public void commonBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FleetBean.DataBean item = mList.get(position);
            if (holder instanceof MyViewHolder) {
                ((MyViewHolder) holder).fleetName.setText(item.getFleetname());
            }
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_fleet_name)
            TextView fleetName;

            public MyViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition is read at click time, so the fleet opened is the one
                        // currently shown at that spot. The fleet id is turned into a string with
                        // "" +.
                        FleetNameActivity.start(mContext, mList.get(getLayoutPosition()).getFleetname(), "" + mList.get(getLayoutPosition()).getFleetId(), vehicleId);
                    }
                });

                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Returning true consumes the long press, so the click listener that opens
                        // the fleet does not also fire.
                        showItemMenu(getLayoutPosition());
                        return true;
                    }
                });
            }
        }

        /**
         * 菜单：删除、编辑、取消[长按item]
         */
        private void showItemMenu(final int position) {
            // The dialog reports the index of the chosen entry, so the switch below depends on the
            // order of these adds: 0 delete, 1 edit, 2 cancel. The position is captured when the
            // menu opens.
            PopMenuDialog dialog = new PopMenuDialog(mContext);
            ArrayList<String> menus = new ArrayList<String>();
            menus.add("删除");
            menus.add("编辑");
            menus.add("取消");

            dialog.setMenu(menus);

            dialog.setMenuListener(new PopMenuDialog.MenuListener() {
                @Override
                public void onItem(int index) {
                    switch (index) {
                        case 0://删除
                            // The result returns through onFleetDeleted, which removes the row
                            // from the adapter that matches its fleet type.
                            presenter.deleteFleet(idCardSeqNo, mList.get(position));
                            break;
                        case 1://编辑
                            selectedPosition = position;
                            Intent intent = new Intent(mContext, WriteMessageActivity.class);
                            intent.putExtra("index", 2);
                            intent.putExtra("fleetBean", mList.get(position));
                            // 2106 is the request code that onActivityResult checks before
                            // submitting the edited fleet.
                            startActivityForResult(intent, 2106);
                            break;
                        case 2://取消
                            break;
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 拆分车队
     */
    private void splitFleets() {
        // Clearing first keeps a reload from duplicating rows already sorted by an earlier load.
        innerFleets.clear();
        outFleets.clear();
        // An empty or null list gives both adapters the cleared lists, so no fleet stays shown.
        if (fleetList == null || fleetList.size() == 0) {
            innerAdapter.setList(innerFleets);
            outAdapter.setList(outFleets);
            return;
        }
        for (int i = 0; i < fleetList.size(); i++) {
            // Type 0 goes to the inner list, and any other value lands in the outer list. For
            // types [0, 1, 0, 2], inner gets the first and third fleets and outer gets the second
            // and fourth.
            if (fleetList.get(i).getFleetType() == 0) {//内部车队
                innerFleets.add(fleetList.get(i));
            } else {//外部车队
                outFleets.add(fleetList.get(i));
            }
        }
        innerAdapter.setList(innerFleets);
        outAdapter.setList(outFleets);
    }

    /**
     * Only the deleted row is removed locally, with no reload. The adapter is chosen by the same
     * rule as splitFleets: type 0 is inner, anything else is outer.
     */
    @Override
    public void onFleetDeleted(FleetBean bean, FleetBean.DataBean fleetBean) {
        if (bean != null) {
            String code = String.valueOf(bean.getCode());
            if (code.equals("200")) {
                if (fleetBean.getFleetType() == 0) {
                    innerAdapter.remove(fleetBean);//删除指定车队
                } else {
                    outAdapter.remove(fleetBean);//删除指定车队
                }
            } else {
                msgHelper.show(bean.getMsg());
            }
        } else {
            msgHelper.show("删除车队失败");
        }
    }

    /**
     * Hides the indicator shown by loadFleets; the base class handles the error itself.
     */
    @Override
    public void onError(Throwable e) {
        super.onError(e);
        hideLoading();
    }

    /**
     * Each arrow's selected flag records whether its list is expanded. A tap hides the list if the
     * flag is set and shows it otherwise, then flips the flag, so taps alternate. The divider line
     * follows only the inner list.
     */
    @OnClick({R.id.toolbar_left, R.id.tv_add_fleet, R.id.innerLinear, R.id.outLinear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.innerLinear:
                if (innerArrow.isSelected()) {//折叠
                    innerRecycleView.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    innerRecycleView.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                }
                innerArrow.setSelected(!innerArrow.isSelected());
                break;
            case R.id.outLinear:
                if (outArrow.isSelected()) {//折叠
                    outRecycleView.setVisibility(View.GONE);
                } else {
                    outRecycleView.setVisibility(View.VISIBLE);
                }
                outArrow.setSelected(!outArrow.isSelected());
                break;
            case R.id.tv_add_fleet://添加车队
                msgHelper.startActivity(AddFleetActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 2106 with non-null data is handled; the result code is not consulted.
        if (requestCode == 2106 && data != null) {
            //获取编辑后的车队并提交
            FleetBean.DataBean fleetBean = (FleetBean.DataBean) data.getSerializableExtra("fleetBean");
            // The server's answer arrives in onFleetEdited.
            presenter.editFleet(idCardSeqNo, fleetBean);

        }
    }

    /**
     * Opts this screen into event bus delivery, which eventHandle relies on.
     */
    @Override
    public boolean registerEventBus() {
        return true;
    }
}
