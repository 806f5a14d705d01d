/*
 * Registration screen that takes a phone number, an SMS code and a password entered twice. The
 * code button checks the phone number and asks RegisterPresenter to send an SMS; on success a
 * 60-second countdown disables the button. The register button reads all inputs, checks them in a
 * fixed order and sends the phone number, the code and an MD5 digest of the password. On success
 * it saves phone, password and token, then opens PerfectActivity with the id the server returned.
 */
package com.example.tianheng.tianheng.shenxing.register;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.AgreementActivity;
import com.example.tianheng.tianheng.shenxing.register.account.RegisterPresenter;
import com.example.tianheng.tianheng.shenxing.register.account.contract.RegisterContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.Md5Util;
import com.example.tianheng.tianheng.util.PasswordUtil;
import com.example.tianheng.tianheng.util.PhoneUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

public class RegisterActivity extends BaseActivity<Object> implements RegisterContract.RegisterView {

    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    @BindView(R.id.rel_code)
    RelativeLayout relCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.image_eyes_password)
    ImageView imageEyesPassword;
    @BindView(R.id.rel_eyes_password)
    RelativeLayout relEyesPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;
    @BindView(R.id.image_eyes_confirm_password)
    ImageView imageEyesConfirmPassword;
    @BindView(R.id.rel_eyes_confirm_password)
    RelativeLayout relEyesConfirmPassword;
    @BindView(R.id.tv_register)
    TextImageView tvRegister;
    @BindView(R.id.tv_Agreement)
    TextView tvAgreement;

    /**
     * The whole seconds last shown on the resend label.
     */
    private int countdownSeconds;

    /**
     * Snapshots taken by readInputs and kept in fields so onRegisterResult can save phone and
     * password after the asynchronous reply.
     */
    private String phone, code, password, confirmPassword;

    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;

    private RegisterPresenter registerPresenter;

    private ToastHelper toast;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_register);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new ToastHelper(this);
        title.setText("注册");
        registerPresenter = new RegisterPresenter(this, this);
        StatusBarUtil.setStatusBar(this);
    }

    @Override
    public void onRegisterResult(RegisterBean bean) {
        hideLoading();
        if (bean != null) {
            String code = bean.getCode();
            String message = bean.getmsg();
            if (code.equals("200")){
                // success
                String userId = bean.getIdcardseqno();
                toast.show(message);
                PerfectActivity.start(this, userId);
                PrefsUtil.putString(this, "phone", phone);
                // Saves the password field as it was entered; the MD5 digest is computed only for
                // the request.
                PrefsUtil.putString(this, "password", password);
                // 保存 token
                SharedPreferences.Editor editor = this.getSharedPreferences("token", MODE_PRIVATE).edit();
                editor.putString("x-auth-token", bean.getToken());
                editor.commit();

                finish();
            }else {
                toast.show(message);
            }
        }
    }

    @Override
    public void onSendCodeResult(RegisterBean bean) {
        if (bean != null){
            String code = bean.getCode();
            String message = bean.getmsg();
            if (code.equals("200")){
                toast.show(message);
                // success
                startCountdown();
            }else {
                toast.show(message);
            }
        }
    }


    private void startCountdown() {
        // Runs 60000 ms with a tick every 1000 ms. For example, millisUntilFinished 59000 gives 59
        // and the label "59秒后重发".
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countdownSeconds = (int) millisUntilFinished / 1000;
                tvGetCode.setText(countdownSeconds + "秒后重发");
                tvGetCode.setTextColor(getResources().getColor(R.color.color_text_gray));
                // Disabled on every tick so no resend can start during the countdown; onFinish
                // enables it again and restores the text and colour.
                relCode.setEnabled(false);
            }

            @Override
            public void onFinish() {
                relCode.setEnabled(true);
                tvGetCode.setText("获取验证码");
                tvGetCode.setTextColor(getResources().getColor(R.color.color_text_bule));
            }
        };
        countDownTimer.start();
    }

    /**
     * The fields are refreshed only here, so both click paths call this before validating.
     */
    private void readInputs(){
        phone = etPhone.getText().toString();
        code = etCode.getText().toString();
        password = etPassword.getText().toString();
        confirmPassword = etConfirmPassword.getText().toString();
    }

    @OnClick({R.id.toolbar_left, R.id.rel_code, R.id.rel_eyes_password, R.id.rel_eyes_confirm_password, R.id.tv_Agreement, R.id.tv_register})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.rel_code:
                readInputs();
                // The format check runs before the emptiness check.
                if (!PhoneUtil.isMobile(phone)){
                    toast.show("手机号格式不正确");
                }else {
                    if (StringUtil.isEmpty(phone)){
                        toast.show("手机号不能为空");
                    }else {
                        registerPresenter.sendSmsCode(phone);
                    }
                }
                break;
            case R.id.rel_eyes_password:
                // The selected state of the eye icon decides visibility: selected shows the text,
                // unselected masks it.
                imageEyesPassword.setSelected(!imageEyesPassword.isSelected());
                if (!imageEyesPassword.isSelected()){
                    //输入的密码不可见
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    //输入的密码可见
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.rel_eyes_confirm_password:
                imageEyesConfirmPassword.setSelected(!imageEyesConfirmPassword.isSelected());
                if (!imageEyesConfirmPassword.isSelected()){
                    //输入的密码不可见
                    etConfirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else {
                    //输入的密码可见
                    etConfirmPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
            case R.id.tv_Agreement:
                //用户协议
                toast.startActivity(AgreementActivity.class);
                break;
            case R.id.tv_register:
                //注册
                readInputs();
                // Checks run in this order: phone format, empty phone, code, password,
                // confirmation, trimmed length of at least 6, trimmed password equal to the
                // untrimmed confirmation, then letters and digits in the confirmation. For
                // example, "abc12" stops at the length check.
                if (!PhoneUtil.isMobile(phone)){
                    toast.show("手机号格式不正确");
                }else {
                    if (StringUtil.isEmpty(phone)){
                        toast.show("手机号不能为空");
                    }else {
                        if (StringUtil.isEmpty(code)){
                            toast.show("验证码不能为空");
                        }else {
                            if (StringUtil.isEmpty(password)){
                                toast.show("密码不能为空");
                            }else {
                                if (StringUtil.isEmpty(confirmPassword)){
                                    toast.show("确认密码不能为空");
                                }else {
                                    if (password.trim().length() < 6){
                                        toast.show("密码长度不能小于6位");
                                    }else {
                                        if (!password.trim().equals(confirmPassword)){
                                            toast.show("密码与确认密码不一致");
                                        }else {
                                            if (!PasswordUtil.isLetterDigit(confirmPassword)){
                                                toast.show("密码不正确，请使用字母与数字组合!");
                                            }else {
                                                showLoading();
                                                // Sends the MD5 of the untrimmed password; loading
                                                // is cleared in onRegisterResult.
                                                registerPresenter.register(phone, code, Md5Util.md5(password));
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no code was ever sent successfully; cancelling stops ticks from
        // touching views after destruction.
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
    }
}
