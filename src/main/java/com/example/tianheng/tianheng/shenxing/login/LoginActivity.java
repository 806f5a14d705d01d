/*
 * Signs the user in. The screen switches between password and SMS-code modes and sends the
 * matching LoginApi request. A WeChat sign-in goes through the WeChat SDK, and its result comes
 * back through eventHandle. Every successful path ends in onLoginResult, which calls saveLogin to
 * store the token, phone, device id and single user row, then opens MainActivity. A third-party
 * reply without success but with an openId goes to BindPhoneActivity, which reuses saveLogin.
 */
package com.example.tianheng.tianheng.shenxing.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.greendao.UserInfoBeanDao;
import com.example.tianheng.tianheng.model.AppConstantBean;
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.MainActivity;
import com.example.tianheng.tianheng.shenxing.login.request.LoginApi;
import com.example.tianheng.tianheng.shenxing.login.request.callback.LoginContract;
import com.example.tianheng.tianheng.shenxing.register.RegisterActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.Md5Util;
import com.example.tianheng.tianheng.util.PhoneUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.SmsCountdown;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 登录: password login or SMS quick login. On success the token, phone, device id and the user row
 * are stored and the main screen opens. WeChat login asks WeChat for a sign-in; wxapi.WXEntryActivity
 * makes the third-party login with its answer and hands the reply back as event 1151.
 */
public class LoginActivity extends BaseActivity<Object> implements LoginContract.LoginView {

    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_password_login)
    TextView tvPasswordLogin;
    @BindView(R.id.tv_code_login)
    TextView tvCodeLogin;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.ll_password)
    LinearLayout llPassword;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.rel_code)
    RelativeLayout relCode;
    @BindView(R.id.tv_getCode)
    TextView tvGetCode;
    @BindView(R.id.tv_forget_password)
    TextView tvForgetPassword;
    @BindView(R.id.tv_login)
    TextImageView tvLogin;

    /**
     * Set only by showMode; it decides which request the login button sends.
     */
    private boolean isCodeLogin;

    /**
     * Set when a code is requested or a login starts, and for third-party logins from the reply.
     * saveLogin stores whatever it holds at that moment.
     */
    private String phone;

    /**
     * The secure ANDROID_ID of the device, read once in onCreate.
     */
    private String deviceId;

    private CountDownTimer countDownTimer;

    private LoginApi loginApi;

    private ToastHelper toast;

    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        // Clearing the task leaves this screen alone on the back stack. NEW_TASK also lets a
        // non-Activity context start it.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toast = new ToastHelper(this);
        title.setText("登录");
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Pre-fills the number that saveLogin stored at the last successful login.
        String savedPhone = PrefsUtil.getString(this, "phone");
        if (savedPhone != null) {
            etPhone.setText(savedPhone);
        }
        // Password mode is the default on every launch.
        showMode(false);
        loginApi = new LoginApi(this);
        // The parameters reply goes to onParametersLoaded, which does nothing with it.
        loginApi.getAppParameters("2");
    }

    private void showMode(boolean codeLogin) {
        isCodeLogin = codeLogin;
        llPassword.setVisibility(codeLogin ? View.GONE : View.VISIBLE);
        // INVISIBLE rather than GONE keeps the link's space, so the layout below does not shift
        // when switching modes.
        tvForgetPassword.setVisibility(codeLogin ? View.INVISIBLE : View.VISIBLE);
        llCode.setVisibility(codeLogin ? View.VISIBLE : View.GONE);
        tvPasswordLogin.setTextColor(getResources().getColor(codeLogin ? R.color.color_text_gray : R.color.color_text_bule));
        tvCodeLogin.setTextColor(getResources().getColor(codeLogin ? R.color.color_text_bule : R.color.color_text_gray));
    }

    @OnClick({R.id.tv_password_login, R.id.tv_code_login, R.id.rel_code, R.id.tv_login, R.id.tv_forget_password, R.id.tv_register, R.id.tv_wechat_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_password_login:
                showMode(false);
                break;
            case R.id.tv_code_login:
                showMode(true);
                break;
            case R.id.rel_code:
                phone = etPhone.getText().toString().trim();
                if (!PhoneUtil.isMobile(phone)) {
                    toast.show("手机号格式不正确");
                } else {
                    loginApi.sendSmsCode(phone);
                }
                break;
            case R.id.tv_login:
                phone = etPhone.getText().toString().trim();
                if (!PhoneUtil.isMobile(phone)) {
                    toast.show("手机号格式不正确");
                } else if (isCodeLogin) {
                    String code = etCode.getText().toString().trim();
                    if (StringUtil.isEmpty(code)) {
                        toast.show("验证码不能为空");
                    } else {
                        showLoading();
                        // The device id is passed in two argument slots of speedLogin.
                        loginApi.speedLogin(phone, deviceId, code, deviceId);
                    }
                } else {
                    String password = etPassword.getText().toString();
                    if (StringUtil.isEmpty(password)) {
                        toast.show("密码不能为空");
                    } else {
                        showLoading();
                        // Only the MD5 hash of the password is sent.
                        loginApi.login(phone, Md5Util.md5(password), deviceId);
                    }
                }
                break;
            case R.id.tv_forget_password:
                toast.startActivity(ForgetPasswordActivity.class);
                break;
            case R.id.tv_register:
                toast.startActivity(RegisterActivity.class);
                break;
            case R.id.tv_wechat_login:
                IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                // Requests a sign-in with the snsapi_userinfo scope. The answer goes to
                // WXEntryActivity, not to this screen.
                req.scope = "snsapi_userinfo";
                wxApi.sendReq(req);
                break;
        }
    }

    @Override
    public void onLoginResult(LoginBean bean) {
        hideLoading();
        // A null reply only clears the loading indicator. A non-200 reply shows the server message
        // and keeps the screen open.
        if (bean != null) {
            if ("200".equals(bean.getCode())) {
                // Storing the login must come before MainActivity starts, so the next screen finds
                // the token and user row.
                saveLogin(this, bean, phone);
                MainActivity.start(this);
                finish();
            } else {
                toast.show(bean.getMsg());
            }
        }
    }

    /** What a login leaves behind (also after binding a phone): token, phone, device id and the user row. */
    static void saveLogin(Context context, LoginBean bean, String phone) {
        // 保存 token
        SharedPreferences.Editor editor = context.getSharedPreferences("token", MODE_PRIVATE).edit();
        // This method is static and package-private so BindPhoneActivity can store a login the
        // same way. commit() writes synchronously, so the token is on disk before this returns.
        // The device id is read again here because a static method cannot use the deviceId field.
        editor.putString("x-auth-token", bean.getToken());
        editor.commit();
        PrefsUtil.putString(context, "phone", phone);
        PrefsUtil.putString(context, "deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        UserInfoBeanDao userInfoBeanDao = SxApp.getInstance().getDaoSession().getUserInfoBeanDao();
        // Deleting first keeps exactly one user row, which MineFragment reads as the first row.
        userInfoBeanDao.deleteAll();
        userInfoBeanDao.insert(new UserInfoBean(null, bean.getIdcardseqno(), bean.getConsignorname(), bean.getNickname(),
                bean.getState(), bean.getImUserName(), bean.getImUserPassword()));
    }

    @Override
    public void onSmsCodeSent(LoginBean bean) {
        if (bean != null) {
            toast.show(bean.getMsg());
            // The countdown starts only when the code was actually sent.
            if ("200".equals(bean.getCode())) {
                countDownTimer = SmsCountdown.start(relCode, tvGetCode);
            }
        }
    }

    @Override
    public void onParametersLoaded(AppConstantBean bean) {
    }

    @Override
    public void onThirdPartyLoginResult(LoginBean bean) {
        if (bean == null) {
            return;
        }
        // There are three outcomes. On "200", phone is taken from the reply's account, because
        // nothing was typed, and it must be set before onLoginResult stores it. Otherwise a
        // non-zero openId means the account still needs a phone, so BindPhoneActivity opens.
        // Otherwise, for example code "500" with openId 0, the message is shown.
        if ("200".equals(bean.getCode())) {
            phone = bean.getUseraccount();
            onLoginResult(bean);
        } else if (bean.getOpenId() != 0) {
            BindPhoneActivity.start(this, bean.getOpenId());
        } else {
            toast.show(bean.getMsg());
        }
    }

    @Override
    public void eventHandle(EventMessage event) {
        super.eventHandle(event);
        if (event.getCode() == 1151) {
            // The cast expects the event's first payload to be a LoginBean.
            onThirdPartyLoginResult((LoginBean) event.getFirst());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the SMS countdown from touching views after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
