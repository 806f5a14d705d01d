/*
 * First step of binding a bank card: it shows the name of the first locally stored user, takes a
 * card number, and passes the number and that user's idcardseqno on to WriteBackCardActivity. The
 * user rows come from the greenDAO UserInfoBeanDao, read once in initData. A TextWatcher recolours
 * the next button as the field empties or fills. The click handler checks the number again before
 * moving on, because the colour change does not disable the button.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.greendao.UserInfoBeanDao;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.List;

/**
 * 绑定银行卡
 */

public class AddBackCardActivity extends BaseActivity {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.cardNo)
    EditText cardNo;
    @BindView(R.id.next)
    TextView next;
    private UserInfoBeanDao userInfoDao;
    /**
     * Loaded once in initData; only the element at index 0 is ever read.
     */
    private List<UserInfoBean> userInfos;
    private ToastHelper toastUtil;

    @Override
    protected void initLayout() {
        // Here the status bar is set before setContentView, inside initLayout.
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_add_backcard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initListeners();
    }

    private void initData() {
        toastUtil = new ToastHelper(this);
        userInfoDao = SxApp.getInstance().getDaoSession().getUserInfoBeanDao();
        // loadAll reads every stored user row, though this screen uses only the first.
        userInfos = userInfoDao.loadAll();
        title.setText("添加银行卡");
        // With a null or empty list the name label keeps whatever text the layout gives it.
        if (userInfos != null && userInfos.size() > 0) {
            name.setText(userInfos.get(0).getConsignorname());
        }
    }

    private void initListeners() {
        cardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the background colour changes: bg_a2b4f3 when the field is empty, bg_294392
                // otherwise. The button stays clickable either way.
                if (editable.toString().length() == 0) {
                    next.setBackgroundColor(getResources().getColor(R.color.bg_a2b4f3));
                }else {
                    next.setBackgroundColor(getResources().getColor(R.color.bg_294392));
                }
            }
        });
    }

    @OnClick({R.id.back, R.id.takePhoto, R.id.introduce, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.takePhoto:
                onTakePhoto();
                break;
            case R.id.introduce:
                showBindTip();
                break;
            case R.id.next://下一步
                // Rejects an empty field first, then anything shorter than 10 characters; for
                // example, a 9-character entry shows the error toast and a 16-character one goes
                // on to the next screen.
                if (TextUtils.isEmpty(cardNo.getText().toString())) {
                    toastUtil.show("请输入银行卡卡号");
                    return;
                }

                if (cardNo.getText().toString().length() < 10) {
                    toastUtil.show("银行卡卡号不正确");
                    return;
                }

                Intent intent = new Intent(this, WriteBackCardActivity.class);
                // The extra is named "userId" but carries the first user's idcardseqno; "" + turns
                // it and the card number into strings.
                intent.putExtra("userId", "" + userInfos.get(0).getIdcardseqno());
                intent.putExtra("cardNum", "" + cardNo.getText().toString());
                startActivity(intent);
                break;
        }
    }

    public void onTakePhoto() {
    }


    /***
     * 提示绑定银行卡
     */
    public void showBindTip() {
        // A one-button dialog whose title holds the whole notice; confirming only dismisses it.
        DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(this);
        dialog.hideCancel();
        dialog.setTitleText("为保证账户资金安全，只能绑定认证用户本人的银行卡");
        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
