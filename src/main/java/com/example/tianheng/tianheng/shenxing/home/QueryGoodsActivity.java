/*
 * Shows a driver's profile looked up by account and offers actions on that driver. onCreate
 * requests the user info through DriverPresenter; the location and evaluation buttons send further
 * requests whose results come back to onGisLoaded and onEvaluationLoaded, which open
 * DriverLocationActivity or UserEvaluateActivity. Each request shows the loading indicator first,
 * and each result callback hides it before checking for a 200 code, falling back to the server
 * message or a generic failure toast.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.EvaluateBean;
import com.example.tianheng.tianheng.model.GisBean;
import com.example.tianheng.tianheng.model.MineEvaluateBean;
import com.example.tianheng.tianheng.model.UserBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.DriverLocationActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.DriverPresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.EvaluatePresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.DriverContracts;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.EvaluateContracts;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.ImageLoader;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A driver's profile, looked up by the driver's account (extra "userAccount"), with their recent
 * locations, the dialer and chat, the evaluations they received (tap 好评率) and "加入车队", which opens
 * the shipper's fleets to add the driver's vehicle to one.
 */
public class QueryGoodsActivity extends BaseActivity<Object> implements DriverContracts.DriverView, EvaluateContracts.EvaluateView {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.headImage)
    SimpleDraweeView headImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.account)
    TextView account;
    @BindView(R.id.evaluate)
    TextView evaluate;
    @BindView(R.id.details)
    TextView details;
    @BindView(R.id.orderCount)
    TextView orderCount;
    @BindView(R.id.address)
    TextView address;

    private DriverPresenter presenter;
    private ToastHelper toastHelper;
    /**
     * The extra's account is used for every later request, for dialling and for chat.
     */
    private String userAccount;
    /**
     * Empty until a profile loads; join_fleet passes whatever value it holds at tap time.
     */
    private String vehicleId = "";

    public static void start(Context context, String userAccount) {
        Intent starter = new Intent(context, QueryGoodsActivity.class);
        starter.putExtra("userAccount", userAccount);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_query_goods);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        toastHelper = new ToastHelper(this);
        userAccount = getIntent().getStringExtra("userAccount");
        // The account is shown at once, before the profile arrives.
        account.setText(userAccount);
        presenter = new DriverPresenter(this);
        showLoading();
        presenter.getUserInfo(userAccount, "1");
    }

    @Override
    public void onUserLoaded(UserBean userBean) {
        hideLoading();
        // A null response, a non-200 code or missing data stops here; the toast uses the server
        // message unless it is empty.
        if (userBean == null || userBean.getCode() != 200 || userBean.getData() == null) {
            toastHelper.show(userBean == null || TextUtils.isEmpty(userBean.getMsg()) ? "请求失败" : userBean.getMsg());
            return;
        }
        UserBean.DataBean driver = userBean.getData();
        vehicleId = driver.getVehicleID();
        ImageLoader.load(this, StringUtil.getImageUrl(driver.getImageurl()), headImage, R.mipmap.header_url, R.mipmap.header_url);
        name.setText(driver.getDriverName());
        // The rate is truncated to an int, e.g. 97.8 shows as 好评率97%.
        evaluate.setText("好评率" + (int) driver.getGoodComment() + "%");
        // Licence, length and vehicle type are joined with slashes, e.g. "plate/9.6米/type".
        details.setText(driver.getLicenseCode() + "/" + driver.getLengthType() + "米/" + driver.getVehicleType());
        orderCount.setText("成交运单: " + driver.getOrderCount() + "单");
        // An empty address is replaced with a note that the driver's location was not found.
        address.setText("当前位置: " + (TextUtils.isEmpty(driver.getAddress()) ? "未获取到该司机位置" : driver.getAddress()));
    }

    @Override
    public void onGisLoaded(GisBean gisBean) {
        hideLoading();
        if (gisBean == null || gisBean.getCode() != 200) {
            toastHelper.show(gisBean == null || TextUtils.isEmpty(gisBean.getMsg()) ? "请求失败" : gisBean.getMsg());
            return;
        }
        // A missing data block and an empty history are both reported as no location.
        List<GisBean.DataBean.HisBean> his = gisBean.getData() == null ? null : gisBean.getData().getHis();
        if (his == null || his.isEmpty()) {
            toastHelper.show("未获取到该司机位置");
            return;
        }
        // At most the first five entries are passed, e.g. 8 entries give entries 0 to 4 and 3 give
        // all 3; copying into an ArrayList gives the intent a standalone list rather than a view
        // of his.
        ArrayList<GisBean.DataBean.HisBean> latest = new ArrayList<>(his.subList(0, Math.min(5, his.size())));
        Intent intent = new Intent(this, DriverLocationActivity.class);
        intent.putExtra("GisBean", latest);
        startActivity(intent);
    }

    @Override
    public void onLoadError(Throwable e) {
        toastHelper.show("请求失败");
    }

    @Override
    public void onEvaluationLoaded(EvaluateBean bean) {
        hideLoading();
        if (bean == null || bean.getCode() != 200) {
            toastHelper.show(bean == null || TextUtils.isEmpty(bean.getMsg()) ? "请求失败" : bean.getMsg());
            return;
        }
        // The rate arrives as text and its percent sign is removed, e.g. "95%" becomes "95"; the
        // three scores are cast to float for the evaluation screen.
        MineEvaluateBean.UserEvaluateBean scores = bean.getUserEvaluate();
        UserEvaluateActivity.start(this, bean.getEvaluateRate().replace("%", ""), bean.getEvaluateNum(),
                (float) scores.getGoodsInfo(), (float) scores.getAttitude(), (float) scores.getStandard(), userAccount);
    }

    @OnClick({R.id.toolbar_left, R.id.location, R.id.phone, R.id.message, R.id.evaluate, R.id.join_fleet})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.location:
                showLoading();
                // The loading indicator stays up until onGisLoaded runs.
                presenter.loadGisInfo(userAccount);
                break;
            case R.id.phone:
                presenter.dialPhone(this, userAccount);
                break;
            case R.id.message:
                presenter.openChat(this, userAccount);
                break;
            case R.id.evaluate:
                showLoading();
                // A fresh EvaluatePresenter is made for each tap, with this activity as its view.
                new EvaluatePresenter(this).loadEvaluation(userAccount, "1");
                break;
            case R.id.join_fleet:
                FleetMineActivity.start(this, vehicleId);
                break;
        }
    }
}
