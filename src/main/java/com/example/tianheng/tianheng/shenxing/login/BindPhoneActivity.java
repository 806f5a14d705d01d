/*
 * Links a third-party login to a phone number. The user requests an SMS code, which starts a
 * countdown once sent, then submits phone, code and MD5-hashed password through AccountRequest.
 * onBoundResult handles the reply: on "200" it stores the login via LoginActivity.saveLogin and
 * moves on to authentication. The phone field is shared between the click handler and
 * onBoundResult, so the stored number is the one last typed.
 */
package com.example.tianheng.tianheng.shenxing.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.AccountRequest;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.AccountContract;
import com.example.tianheng.tianheng.shenxing.register.AuthenticationActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.Md5Util;
import com.example.tianheng.tianheng.util.PhoneUtil;
import com.example.tianheng.tianheng.util.SmsCountdown;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 绑定手机号 after a third-party login: binds the third-party id (extra "openId") to a phone, stores the
 * login as LoginActivity does, then opens the authentication screen.
 */
public class BindPhoneActivity extends BaseActivity<Object> implements AccountContract.AccountView {

    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.rel_code)
    RelativeLayout relCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    @BindView(R.id.et_password)
    EditText etPassword;

    /**
     * Read from the "openId" extra. It is 0 when the extra is absent; LoginActivity only starts
     * this screen with a non-zero id.
     */
    private long openId;

    /**
     * Kept from the last click so onBoundResult can store the number that was bound.
     */
    private String phone;

    /**
     * Stays null until an SMS code has been sent successfully, which is why onDestroy checks it.
     */
    private CountDownTimer countDownTimer;

    private AccountRequest accountRequest;

    private ToastHelper toast;

    public static void start(Context context, long openId) {
        Intent starter = new Intent(context, BindPhoneActivity.class);
        starter.putExtra("openId", openId);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new ToastHelper(this);
        title.setText("绑定手机号");
        openId = getIntent().getLongExtra("openId", 0);
        accountRequest = new AccountRequest(this);
    }

    @OnClick({R.id.toolbar_left, R.id.rel_code, R.id.tv_bind})
    public void onViewClicked(View view) {
        // Read before the switch, so every click, including back, refreshes it.
        phone = etPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.rel_code:
                // The code request is sent only after the number passes PhoneUtil.isMobile. The
                // countdown starts only when the reply reports success.
                if (!PhoneUtil.isMobile(phone)) {
                    toast.show("手机号格式不正确");
                } else {
                    accountRequest.sendSmsCode(phone, "4");
                }
                break;
            case R.id.tv_bind:
                String code = etCode.getText().toString().trim();
                // Unlike phone and code, the password is not trimmed, so spaces count. Only its
                // MD5 hash is sent.
                String password = etPassword.getText().toString();
                if (!PhoneUtil.isMobile(phone)) {
                    toast.show("手机号格式不正确");
                } else if (StringUtil.isEmpty(code)) {
                    toast.show("验证码不能为空");
                } else if (StringUtil.isEmpty(password)) {
                    toast.show("密码不能为空");
                } else {
                    // Paired with hideLoading in onBoundResult, which runs for every reply,
                    // including null.
                    showLoading();
                    accountRequest.bindAfterThirdPartyLogin(openId, phone, code, Md5Util.md5(password));
                }
                break;
        }
    }

    @Override
    public void onBoundResult(LoginBean bean) {
        hideLoading();
        // A null reply only clears the loading indicator and the screen stays open. Any other
        // reply shows its message.
        if (bean != null) {
            toast.show(bean.getMsg());
            // The reply code is compared as the string "200".
            if ("200".equals(bean.getCode())) {
                LoginActivity.saveLogin(this, bean, phone);
                AuthenticationActivity.start(this, "BindPhoneActivity");
                // Finishing after starting authentication means back does not return to this form.
                finish();
            }
        }
    }

    @Override
    public void onSmsCodeResult(RegisterBean bean) {
        if (bean != null) {
            toast.show(bean.getmsg());
            if ("200".equals(bean.getCode())) {
                countDownTimer = SmsCountdown.start(relCode, tvGetCode);
            }
        }
    }

    /**
     * Declared by AccountContract.AccountView; this screen has no use for it.
     */
    @Override
    public void onPreviousMobileResult(RegisterBean bean) {
    }

    @Override
    public void onNewMobileResult(RegisterBean bean) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from ticking on the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
