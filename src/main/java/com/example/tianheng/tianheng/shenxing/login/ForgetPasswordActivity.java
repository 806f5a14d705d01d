/*
 * Resets a forgotten password. The user requests an SMS code for a valid number, and the countdown
 * starts once PasswordApi reports it sent. The form is then checked locally and submitted with the
 * new password MD5-hashed. onPasswordReset closes the screen on "200"; onLoadError shows a generic
 * failure toast.
 */
package com.example.tianheng.tianheng.shenxing.login;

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
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.login.request.PasswordApi;
import com.example.tianheng.tianheng.shenxing.login.request.callback.ForgetPasswordContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.Md5Util;
import com.example.tianheng.tianheng.util.PasswordUtil;
import com.example.tianheng.tianheng.util.PhoneUtil;
import com.example.tianheng.tianheng.util.SmsCountdown;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 忘记密码: phone, SMS code and a new password, sent through PasswordApi.
 */
public class ForgetPasswordActivity extends BaseActivity<Object> implements ForgetPasswordContract.ForgetPasswordView {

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
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;

    /**
     * Null until a code has been sent successfully; checked in onDestroy.
     */
    private CountDownTimer countDownTimer;

    private PasswordApi passwordApi;

    private ToastHelper toast;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_forget_password);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new ToastHelper(this);
        title.setText("忘记密码");
        passwordApi = new PasswordApi(this);
    }

    @OnClick({R.id.toolbar_left, R.id.rel_code, R.id.tv_commit})
    public void onViewClicked(View view) {
        // Read before the switch, so both the code request and the submit use the current, trimmed
        // number.
        String phone = etPhone.getText().toString().trim();
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.rel_code:
                if (!PhoneUtil.isMobile(phone)) {
                    toast.show("手机号格式不正确");
                } else {
                    passwordApi.sendSmsCode(phone);
                }
                break;
            case R.id.tv_commit:
                String code = etCode.getText().toString().trim();
                // Neither password field is trimmed, so a trailing space makes them differ.
                String password = etPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();
                // The checks run in a fixed order and stop at the first failure. For example,
                // "abc12" with a correct phone and code fails the length check (5 < 6) before the
                // confirmation is compared. PasswordUtil.isLetterDigit is consulted only after
                // every other check passes.
                if (!PhoneUtil.isMobile(phone)) {
                    toast.show("手机号格式不正确");
                } else if (StringUtil.isEmpty(code)) {
                    toast.show("验证码不能为空");
                } else if (StringUtil.isEmpty(password)) {
                    toast.show("密码不能为空");
                } else if (password.length() < 6) {
                    toast.show("密码长度不能小于6位");
                } else if (!password.equals(confirmPassword)) {
                    toast.show("密码与确认密码不一致");
                } else if (!PasswordUtil.isLetterDigit(password)) {
                    toast.show("密码不正确，请使用字母与数字组合!");
                } else {
                    // Only the MD5 hash of the new password is sent. No loading indicator is shown
                    // while the request runs.
                    passwordApi.resetPassword(phone, code, Md5Util.md5(password));
                }
                break;
        }
    }

    @Override
    public void onPasswordReset(LoginBean bean) {
        // A null reply is ignored. Otherwise the message is shown and, on "200", the screen closes
        // back to the previous one.
        if (bean != null) {
            toast.show(bean.getMsg());
            if ("200".equals(bean.getCode())) {
                finish();
            }
        }
    }

    @Override
    public void onSmsCodeSent(LoginBean bean) {
        if (bean != null) {
            toast.show(bean.getMsg());
            // The countdown starts only on success, so a failed send leaves the code button as it
            // was.
            if ("200".equals(bean.getCode())) {
                countDownTimer = SmsCountdown.start(relCode, tvGetCode);
            }
        }
    }

    @Override
    public void onLoadError(Throwable e) {
        toast.show("请求失败");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling keeps the countdown from updating the views of a destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
