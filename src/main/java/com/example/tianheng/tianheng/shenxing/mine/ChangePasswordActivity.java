/*
 * Changes the login password. onViewClicked checks the three fields locally, then sends all three
 * as MD5 hashes through PasswordRequest. onPasswordResult shows the server message and closes the
 * screen on success. The loading indicator shown before the request is hidden only in that result
 * callback.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.PasswordRequest;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.PasswordCallbacks;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.Md5Util;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

/**
 * 修改密码: the login password, sent as MD5 like at registration.
 */
public class ChangePasswordActivity extends BaseActivity<Object> implements PasswordCallbacks.PasswordView {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.et_old_password)
    EditText etOldPassword;
    @BindView(R.id.et_new_password)
    EditText etNewPassword;
    @BindView(R.id.et_confirm_password)
    EditText etConfirmPassword;

    private PasswordRequest request;
    private ToastHelper toastHelper;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("修改密码");
        toastHelper = new ToastHelper(this);
        request = new PasswordRequest(this);
    }

    @OnClick({R.id.toolbar_left, R.id.tv_commit_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_commit_password:
                String oldPassword = etOldPassword.getText().toString();
                String newPassword = etNewPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();
                // Checks run in this order and stop at the first failure: old password empty, new
                // password empty, new password shorter than 6, confirmation different. The old
                // password gets no length check.
                if (TextUtils.isEmpty(oldPassword)) {
                    toastHelper.show("原密码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    toastHelper.show("新密码不能为空");
                    return;
                }
                // length counts chars, so "12345" (5) fails and "123456" passes.
                if (newPassword.length() < 6) {
                    toastHelper.show("密码长度不能小于6位");
                    return;
                }
                if (!newPassword.equals(confirmPassword)) {
                    toastHelper.show("密码与确认密码不一致");
                    return;
                }
                showLoading();
                // Hashing comes after the checks because the length rule applies to the plain
                // text. The confirmation hash is the same as the new one, since the two strings
                // were just found equal.
                request.modifyPassword(Md5Util.md5(oldPassword), Md5Util.md5(newPassword), Md5Util.md5(confirmPassword));
                break;
        }
    }

    @Override
    public void onPasswordResult(RegisterBean bean) {
        hideLoading();
        if (bean != null) {
            toastHelper.show(bean.getmsg());
            // The code is compared as the text "200"; any other code keeps the screen open, so the
            // user can retry after reading the message.
            if ("200".equals(bean.getCode())) {
                finish();
            }
        }
    }
}
