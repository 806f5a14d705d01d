/*
 * Changes the bound phone number in two stages on one screen. First the saved number is shown
 * read-only, an SMS code is requested for it, and checkPreviousMobile verifies that code. On
 * success onPreviousMobileResult sets previousChecked, clears both fields and unlocks the number
 * field. The same button then calls checkNewMobile with the code, the old number and the typed new
 * one; on success the new number replaces "phone" in prefs. AccountRequest answers through the
 * AccountView callbacks.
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
import com.example.tianheng.tianheng.model.LoginBean;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.AccountRequest;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.AccountContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.PhoneUtil;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 更换手机号: first the current number is checked by SMS, then the new one.
 */
public class ChangePhoneActivity extends BaseActivity<Object> implements AccountContract.AccountView {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.phone_tip)
    TextView phoneTip;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.phone_code)
    EditText phoneCode;
    @BindView(R.id.phone_next)
    TextView phoneNext;

    private AccountRequest request;
    private ToastHelper toastHelper;
    /**
     * The saved number from prefs. It stays the old number through both stages, because
     * checkNewMobile needs it as well.
     */
    private String phone;
    /**
     * false while the code is checking the current number; true once that check has passed and the
     * code checks the new number.
     */
    private boolean previousChecked = false;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_change_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("更换手机号");
        toastHelper = new ToastHelper(this);
        request = new AccountRequest(this);
        phone = PrefsUtil.getString(this, "phone");
        phoneNumber.setText(phone);
        phoneNumber.setEnabled(false);
    }

    @OnClick({R.id.toolbar_left, R.id.phone_get_code, R.id.phone_next})
    public void onViewClicked(View view) {
        String number = phoneNumber.getText().toString();
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.phone_get_code:
                if (!PhoneUtil.isMobile(number)) {
                    toastHelper.show("手机号格式不正确");
                    return;
                }
                // Code type "4" is sent in both stages. The number sent is whatever the field
                // holds, so in the second stage it is the new number.
                request.sendSmsCode(number, "4");
                break;
            case R.id.phone_next:
                String code = phoneCode.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    toastHelper.show("验证码不能为空");
                    return;
                }
                // The loading indicator is hidden in the result callbacks, or right away when the
                // new number fails the format check.
                showLoading();
                if (previousChecked) {
                    if (!PhoneUtil.isMobile(number)) {
                        hideLoading();
                        toastHelper.show("手机号格式不正确");
                        return;
                    }
                    // The first stage has no format check because the field then holds the saved
                    // number and cannot be edited.
                    request.checkNewMobile(code, phone, number);
                } else {
                    request.checkPreviousMobile(code, phone);
                }
                break;
        }
    }

    @Override
    public void onPreviousMobileResult(RegisterBean bean) {
        hideLoading();
        if (bean != null) {
            if ("200".equals(bean.getCode())) {
                previousChecked = true;
                phoneTip.setText("绑定新手机号");
                phoneNumber.setEnabled(true);
                phoneNumber.setText("");
                phoneCode.setText("");
                phoneNext.setText("确定");
            } else {
                toastHelper.show(bean.getmsg());
            }
        }
    }

    @Override
    public void onNewMobileResult(RegisterBean bean) {
        hideLoading();
        if (bean != null) {
            toastHelper.show(bean.getmsg());
            if ("200".equals(bean.getCode())) {
                // Stored so that the next opening of this screen shows the new number.
                PrefsUtil.putString(this, "phone", phoneNumber.getText().toString());
                finish();
            }
        }
    }

    @Override
    public void onSmsCodeResult(RegisterBean bean) {
        if (bean != null) {
            toastHelper.show(bean.getmsg());
        }
    }

    /**
     * AccountView requires this callback, but this screen has nothing to do with it.
     */
    @Override
    public void onBoundResult(LoginBean bean) {
    }
}
