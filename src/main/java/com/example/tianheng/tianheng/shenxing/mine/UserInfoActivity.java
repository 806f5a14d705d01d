/*
 * Shows the avatar, nickname and phone number, taken from the first stored user and from prefs.
 * Picking a gallery image calls RegisterPresenter.submitProfile with the current nickname, the
 * image and the user id. onRegisterResult shows the new avatar only when the server answers "200".
 * The nickname is edited in WriteMessageActivity, and the returned value only updates the label
 * here; it reaches the server with the next avatar upload.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.RegisterBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.register.account.RegisterPresenter;
import com.example.tianheng.tianheng.shenxing.register.account.contract.RegisterContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 个人信息: avatar (uploaded with the nickname, as when the profile was completed), nickname
 * (edited in WriteMessageActivity) and the phone number.
 */
public class UserInfoActivity extends BaseActivity<Object> implements RegisterContract.RegisterView {
    /**
     * Request codes for onActivityResult; they only need to differ from each other.
     */
    private static final int PICK_IMAGE = 101;
    private static final int NICKNAME = 2105;

    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.user_head)
    SimpleDraweeView userHead;
    @BindView(R.id.user_nickname)
    TextView userNickname;
    @BindView(R.id.user_phone)
    TextView userPhone;

    private ToastHelper toastHelper;
    private RegisterPresenter presenter;
    /**
     * Stays empty when no stored user exists, and submitProfile then receives an empty id.
     */
    private String userId = "";
    /**
     * Held from the upload until its reply, so onRegisterResult shows the image that was actually
     * sent.
     */
    private Uri imageUri;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("个人信息");
        toastHelper = new ToastHelper(this);
        presenter = new RegisterPresenter(this, this);
        List<UserInfoBean> users = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        if (!users.isEmpty()) {
            userId = "" + users.get(0).getIdcardseqno();
            // Only the first row of the user table is read.
            userNickname.setText(users.get(0).getNickname());
        }
        // The phone number comes from prefs, not from the user table.
        userPhone.setText(PrefsUtil.getString(this, "phone"));
    }

    @OnClick({R.id.toolbar_left, R.id.user_head_linear, R.id.user_nickname_linear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.user_head_linear:
                Intent album = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The chooser lets the user pick which app supplies the image; the result returns
                // under PICK_IMAGE.
                startActivityForResult(Intent.createChooser(album, "请选择图片"), PICK_IMAGE);
                break;
            case R.id.user_nickname_linear:
                Intent nickname = new Intent(this, WriteMessageActivity.class);
                // Index 0 and the current nickname are passed along, and the result must carry a
                // "nickname" extra.
                nickname.putExtra("index", 0);
                nickname.putExtra("nickname", userNickname.getText().toString());
                startActivityForResult(nickname, NICKNAME);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing for either request.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case PICK_IMAGE:
                if (data.getData() != null) {
                    imageUri = data.getData();
                    showLoading();
                    // The nickname is sent along with the image because the presenter uploads them
                    // together.
                    presenter.submitProfile(this, userNickname.getText().toString(), imageUri, userId);
                }
                break;
            case NICKNAME:
                userNickname.setText(data.getStringExtra("nickname"));
                break;
        }
    }

    @Override
    public void onRegisterResult(RegisterBean bean) {
        hideLoading();
        if (bean != null) {
            toastHelper.show(bean.getmsg());
            // Here the code is compared as a string; on any other code the message is still shown,
            // but the old avatar stays.
            if ("200".equals(bean.getCode())) {
                userHead.setImageURI(imageUri);
            }
        }
    }

    @Override
    public void onSendCodeResult(RegisterBean bean) {
    }
}
