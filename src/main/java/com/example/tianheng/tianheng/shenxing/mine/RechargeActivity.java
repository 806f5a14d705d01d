/*
 * Handles a recharge in two server round trips around WeChat Pay. First, recharge creates an
 * order, and its reply becomes a PayReq sent to WeChat. Then, when event 1122 arrives, the stored
 * payData is used to ask the server for the deposit result. payData links the two steps and is
 * null until an order succeeds. Success closes the screen, and any non-200 reply shows the server
 * message.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.payBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.RechargeApi;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.RechargeCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 充值: orders a recharge, pays it with WeChat, then asks the server for the result when WeChat
 * reports back (event 1122).
 */
public class RechargeActivity extends BaseActivity<Object> implements RechargeCallbacks.RechargeCallback {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.recharge_money)
    EditText rechargeMoney;
    @BindView(R.id.recharge_pwd)
    EditText rechargePwd;

    private RechargeApi rechargeApi;
    private ToastHelper toastHelper;
    private IWXAPI wxApi;
    private payBean.DataBean payData;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_recharge);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("充值");
        toastHelper = new ToastHelper(this);
        rechargeApi = new RechargeApi(this);
        // The same app id string both creates the WeChat API client and registers the app, which
        // sendReq needs in order to reach WeChat.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @OnClick({R.id.toolbar_left, R.id.recharge_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.recharge_commit:
                String money = rechargeMoney.getText().toString();
                String pwd = rechargePwd.getText().toString();
                // The amount is read as a whole number; an empty, zero or negative amount is
                // refused before the password is checked.
                if (TextUtils.isEmpty(money) || Integer.parseInt(money) <= 0) {
                    toastHelper.show("请输入充值金额");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    toastHelper.show("请输入支付密码");
                    return;
                }
                showLoading();
                // Sent as an int; for example, "50" becomes 50.
                rechargeApi.recharge(pwd, Integer.parseInt(money));
                break;
        }
    }

    @Override
    public void onRechargeResult(payBean bean) {
        hideLoading();
        if (bean != null) {
            if (bean.getCode() == 200) {
                // Kept for the later result query, which reuses its order id, timestamp, nonce and
                // sign.
                payData = bean.getData();
                PayReq payReq = new PayReq();
                payReq.appId = payData.getAppId();
                payReq.partnerId = payData.getPartnerId();
                payReq.prepayId = payData.getPrepayId();
                // The fixed package value of a WeChat app-pay request.
                payReq.packageValue = "Sign=WXPay";
                payReq.nonceStr = payData.getNonceStr();
                payReq.timeStamp = payData.getTimestamp();
                payReq.sign = payData.getSign();
                // This only hands the request to WeChat; the outcome arrives later as event 1122.
                wxApi.sendReq(payReq);
            } else {
                toastHelper.show(bean.getMsg());
            }
        }
    }

    @Override
    public void eventHandle(EventMessage event) {
        super.eventHandle(event);
        // A 1122 event that arrives before any order was placed does nothing, because payData is
        // still null.
        if (event.getCode() == 1122 && payData != null) {
            rechargeApi.queryWeixinDepositResult(payData.getOrderPayId(), payData.getTimestamp(), payData.getNonceStr(), payData.getSign());
        }
    }

    @Override
    public void onDepositResult(payBean bean) {
        if (bean != null) {
            // Success is taken only from the server's deposit result, not from the WeChat event
            // alone.
            if (bean.getCode() == 200) {
                toastHelper.show("充值成功");
                finish();
            } else {
                toastHelper.show(bean.getMsg());
            }
        }
    }
}
