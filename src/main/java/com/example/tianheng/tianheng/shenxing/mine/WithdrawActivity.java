/*
 * Withdrawal screen. onCreate asks UserBankRequest for the user's bound card, and onBankResult
 * stores its id in bankId and shows the bank name with the card tail. The submit button checks the
 * card, the amount and the payment password in that order, then sends them through WithdrawApi.
 * onWithdrawResult toasts the server message and closes the screen on success. While no card is
 * bound, tapping the bank row opens the add-card screen instead.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.BankBean;
import com.example.tianheng.tianheng.model.WalletBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.UserBankRequest;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.WithdrawApi;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.UserBankCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.WithdrawCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 提现: withdraws to the user's bound bank card.
 */
public class WithdrawActivity extends BaseActivity<Object> implements WithdrawCallbacks.WithdrawCallback, UserBankCallbacks.UserBankView {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.withdraw_bank)
    TextView withdrawBank;
    @BindView(R.id.withdraw_money)
    EditText withdrawMoney;
    @BindView(R.id.withdraw_pwd)
    EditText withdrawPwd;

    private WithdrawApi withdrawApi;
    private ToastHelper toastHelper;
    /**
     * -1 means no bound card. It changes only when the bank lookup returns code 200, and both the
     * bank row and the submit checks test for it.
     */
    private int bankId = -1;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_withdraw);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("提现");
        toastHelper = new ToastHelper(this);
        withdrawApi = new WithdrawApi(this);
        // The request object is not kept; its reply reaches this activity through onBankResult.
        new UserBankRequest(this).getBankByUser();
    }

    @Override
    public void onBankResult(BankBean bean) {
        if (bean != null) {
            if (bean.getCode() == 200) {
                bankId = bean.getData().getBankId();
                withdrawBank.setText(bean.getData().getCname() + "(" + bean.getData().getCardTail() + ")");
            } else {
                // On failure the server message takes the place of the card name, and bankId stays
                // -1.
                withdrawBank.setText(bean.getMsg());
            }
        }
    }

    @OnClick({R.id.toolbar_left, R.id.withdraw_bank_linear, R.id.withdraw_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.withdraw_bank_linear:
                // With a card already bound, tapping the row does nothing.
                if (bankId == -1) {
                    toastHelper.startActivity(AddBackCardActivity.class);
                }
                break;
            case R.id.withdraw_commit:
                String money = withdrawMoney.getText().toString();
                String pwd = withdrawPwd.getText().toString();
                if (bankId == -1) {
                    toastHelper.show("请先绑定银行卡");
                    return;
                }
                // An empty field or a value such as "0" or "-5" is refused; "100.5" passes and is
                // sent as 100.5.
                if (TextUtils.isEmpty(money) || Double.parseDouble(money) <= 0) {
                    toastHelper.show("请输入提现金额");
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    toastHelper.show("请输入支付密码");
                    return;
                }
                // Loading is shown only after all three checks pass, so a refused tap never leaves
                // the loading state up.
                showLoading();
                withdrawApi.withdraw(Double.parseDouble(money), bankId, pwd);
                break;
        }
    }

    @Override
    public void onWithdrawResult(WalletBean walletBean) {
        hideLoading();
        if (walletBean != null) {
            // The message is shown for success and failure alike; only code 200 closes the screen.
            toastHelper.show(walletBean.getMsg());
            if (walletBean.getCode() == 200) {
                finish();
            }
        }
    }
}
