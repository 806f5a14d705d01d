/*
 * Runs a small state machine over one form. mode decides which fields are visible, which PayPwdApi
 * call commit makes, and how onPayPwdResult reads the reply. It starts in QUERY with a loading
 * indicator, and the query reply switches it to CHANGE if a password is already set, or to SET
 * otherwise. Forget moves CHANGE to VERIFY, and a successful code check moves VERIFY to SET, so
 * the new password is then set without the old one. SET and CHANGE close the screen on code 200.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.PwdBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.PayPwdApi;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.PayPwdCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 支付密码: asks whether a pay password is set, then sets it or changes it; a forgotten one is
 * replaced after an SMS check. PayPwdApi answers all four requests on one callback, so the
 * request in flight is kept in mode.
 */
public class PayPasswordActivity extends BaseActivity<Object> implements PayPwdCallbacks.PayPwdCallback {
    /**
     * QUERY is used only until the first reply; setMode shows the SET fields for it.
     */
    private static final int QUERY = 0;
    private static final int SET = 1;
    private static final int CHANGE = 2;
    private static final int VERIFY = 3;

    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.pay_old_linear)
    LinearLayout payOldLinear;
    @BindView(R.id.pay_old_pwd)
    EditText payOldPwd;
    @BindView(R.id.pay_code_linear)
    LinearLayout payCodeLinear;
    @BindView(R.id.pay_code)
    EditText payCode;
    @BindView(R.id.pay_new_pwd)
    EditText payNewPwd;
    @BindView(R.id.pay_confirm_pwd)
    EditText payConfirmPwd;
    @BindView(R.id.pay_forget)
    TextView payForget;

    private PayPwdApi payPwdApi;
    private ToastHelper toastHelper;
    private String phone;
    private int mode = QUERY;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_pay_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("支付密码");
        toastHelper = new ToastHelper(this);
        phone = PrefsUtil.getString(this, "phone");
        payPwdApi = new PayPwdApi(this);
        showLoading();
        payPwdApi.getPayPwd();
    }

    /**
     * CHANGE shows the old-password row and the forget link, VERIFY shows only the code row, and
     * SET shows just the new and confirm fields.
     */
    private void setMode(int mode) {
        this.mode = mode;
        payOldLinear.setVisibility(mode == CHANGE ? View.VISIBLE : View.GONE);
        payCodeLinear.setVisibility(mode == VERIFY ? View.VISIBLE : View.GONE);
        payNewPwd.setVisibility(mode == VERIFY ? View.GONE : View.VISIBLE);
        payConfirmPwd.setVisibility(mode == VERIFY ? View.GONE : View.VISIBLE);
        payForget.setVisibility(mode == CHANGE ? View.VISIBLE : View.GONE);
        title.setText(mode == CHANGE ? "修改支付密码" : mode == VERIFY ? "验证手机号" : "设置支付密码");
    }

    @OnClick({R.id.toolbar_left, R.id.pay_get_code, R.id.pay_forget, R.id.pay_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.pay_get_code:
                // Uses the phone number read from prefs in onCreate; the reply only shows its
                // message through onSmsCodeSent.
                payPwdApi.sendSmsCode(phone);
                break;
            case R.id.pay_forget:
                setMode(VERIFY);
                break;
            case R.id.pay_commit:
                commit();
                break;
        }
    }

    private void commit() {
        if (mode == VERIFY) {
            // In VERIFY only a non-empty code is required; the hidden password fields are not
            // read.
            if (TextUtils.isEmpty(payCode.getText().toString())) {
                toastHelper.show("请输入验证码");
                return;
            }
            showLoading();
            payPwdApi.checkMobileCode(payCode.getText().toString(), phone);
            return;
        }
        String oldPwd = payOldPwd.getText().toString();
        String newPwd = payNewPwd.getText().toString();
        if (mode == CHANGE && TextUtils.isEmpty(oldPwd)) {
            toastHelper.show("请输入原支付密码");
            return;
        }
        // Only the length is checked here: 5 or 7 characters are refused, and exactly 6 passes.
        if (newPwd.length() != 6) {
            toastHelper.show("请输入6位数字支付密码");
            return;
        }
        if (!newPwd.equals(payConfirmPwd.getText().toString())) {
            toastHelper.show("两次输入的支付密码不一致");
            return;
        }
        // The matching hideLoading is the first step of onPayPwdResult, which ends every request
        // started with showLoading.
        showLoading();
        if (mode == CHANGE) {
            payPwdApi.updatePayPwd(oldPwd, newPwd);
        } else {
            payPwdApi.setPayPwd(newPwd);
        }
    }

    @Override
    public void onPayPwdResult(PwdBean pwdBean) {
        hideLoading();
        // A null reply leaves mode and the fields unchanged, so the user can submit again.
        if (pwdBean == null) {
            return;
        }
        switch (mode) {
            case QUERY:
                // Every outcome other than a 200 reply whose data says isSet, including a failed
                // query, leads to SET.
                setMode(pwdBean.getCode() == 200 && pwdBean.getData() != null && pwdBean.getData().isSet() ? CHANGE : SET);
                break;
            case VERIFY:
                if (pwdBean.getCode() == 200) {
                    // After a successful SMS check the form switches to SET, so the next commit
                    // calls setPayPwd and needs no old password.
                    setMode(SET);
                } else {
                    toastHelper.show(pwdBean.getMsg());
                }
                break;
            default:
                // Reached in SET and CHANGE. The server message is always shown; success closes
                // the screen, and failure keeps the form for another try.
                toastHelper.show(pwdBean.getMsg());
                if (pwdBean.getCode() == 200) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSmsCodeSent(LoginBean loginBean) {
        if (loginBean != null) {
            toastHelper.show(loginBean.getMsg());
        }
    }
}
