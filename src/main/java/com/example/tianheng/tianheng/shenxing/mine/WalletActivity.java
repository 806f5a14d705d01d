/*
 * Wallet home screen. On every resume it asks WalletApi for the balance and the recharge summary.
 * The two replies arrive independently through the WalletCallback methods, which write them into
 * the bound text views. The activity passes itself to WalletApi as the callback, so the API must
 * be built in onCreate before onResume first fires. The toolbar back icon finishes the screen, and
 * the other three buttons open the detail, recharge and withdraw screens.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.TrendMapBean;
import com.example.tianheng.tianheng.model.WalletBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.WalletApi;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.WalletCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 我的钱包: balance and the recharge total; reloaded each time the screen comes back.
 */
public class WalletActivity extends BaseActivity<Object> implements WalletCallbacks.WalletCallback {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.wallet_balance)
    TextView walletBalance;
    @BindView(R.id.wallet_total)
    TextView walletTotal;

    /**
     * Created in onCreate with this activity as its callback; onResume relies on it being
     * non-null.
     */
    private WalletApi walletApi;
    private ToastHelper toastHelper;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_wallet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的钱包");
        toastHelper = new ToastHelper(this);
        walletApi = new WalletApi(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested here rather than in onCreate so the figures refresh after the user returns
        // from a recharge or withdraw screen.
        walletApi.getUserBalance();
        walletApi.getWalletCount(1);
    }

    @Override
    public void onUserBalanceLoaded(WalletBean walletBean) {
        if (walletBean != null) {
            if (walletBean.getCode() == 200) {
                // Two decimals, so a balance of 12.5 shows as "12.50". A null reply is ignored,
                // and any code other than 200 shows the server message instead.
                walletBalance.setText(String.format("%.2f", walletBean.getData().getBalance()));
            } else {
                toastHelper.show(walletBean.getMsg());
            }
        }
    }

    @Override
    public void onWalletCountLoaded(TrendMapBean trendMapBean) {
        // Unlike the balance, a failed or null reply leaves the old text without any message. A
        // total T and count N read "累计充值T元,共N笔".
        if (trendMapBean != null && trendMapBean.getCode() == 200) {
            walletTotal.setText("累计充值" + trendMapBean.getData().getTotal() + "元,共" + trendMapBean.getData().getCount() + "笔");
        }
    }

    @OnClick({R.id.toolbar_left, R.id.wallet_detail, R.id.wallet_recharge, R.id.wallet_withdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.wallet_detail:
                toastHelper.startActivity(WalletDetailActivity.class);
                break;
            case R.id.wallet_recharge:
                toastHelper.startActivity(RechargeActivity.class);
                break;
            case R.id.wallet_withdraw:
                toastHelper.startActivity(WithdrawActivity.class);
                break;
        }
    }
}
