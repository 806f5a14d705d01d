/*
 * Collects a bank name and a card type for a user id and card number that arrive as intent extras,
 * then asks BankApi to bind the card. The bank name comes back from BackListActivity through
 * onActivityResult under request code 2107, and the card type is picked from a two-item
 * PopMenuDialog. Tapping next checks that both were chosen, shows loading and sends the bind
 * request. onBindCardResult or onError then hides the loading. A code of 200 opens
 * BindCardResultActivity with the chosen type and bank and closes this form.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.BackListBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.callback.BankCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.BankApi;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.view.PopMenuDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写银行卡界面
 */

public class WriteBackCardActivity extends BaseActivity<Object> implements BankCallbacks.BankCallback {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.backName)
    TextView backName;
    @BindView(R.id.cardType)
    TextView cardType;
    @BindView(R.id.next)
    TextView next;
    private ToastHelper toaster;
    private BankApi cardRequest;
    /**
     * bankName and bankCardType stay null until the user picks them, which is what the empty
     * checks on next rely on; userId and cardNum are only read from the intent and passed through.
     */
    private String bankName, bankCardType,userId,cardNum;
    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_write_backcard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the @BindView fields and connects onViewClicked to the four view ids
        // listed on it.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        toaster = new ToastHelper(this);
        cardRequest = new BankApi(this);
        userId = getIntent().getStringExtra("userId");
        cardNum = getIntent().getStringExtra("cardNum");
    }


    @Override
    public void onError(Throwable e) {
        super.onError(e);
        hideLoading();
    }

    @Override
    public void onBindCardResult(BackListBean backListBean) {
        hideLoading();
        if (backListBean != null) {
            // String.valueOf turns the code into text, so only a code reading exactly "200" counts
            // as success; any other code shows a generic failure toast and keeps the form open.
            if (String.valueOf(backListBean.getCode()).equals("200")) {
                Intent intent = new Intent(WriteBackCardActivity.this,BindCardResultActivity.class);
                intent.putExtra("backType",bankCardType);
                intent.putExtra("backName",bankName);
                startActivity(intent);
                // Finishing removes the filled form, so going back from the result screen does not
                // return here.
                finish();
            } else {
                toaster.show("请求失败");
            }
        } else {
            toaster.show("请求网络失败");
        }
    }

    @OnClick({R.id.back, R.id.backLinear, R.id.cardTypeLinear, R.id.next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.backLinear:
                // 2107 must match the check in onActivityResult, otherwise the picked bank is
                // ignored.
                startActivityForResult(new Intent(WriteBackCardActivity.this,BackListActivity.class),2107);
                break;
            case R.id.cardTypeLinear:
                showCardTypeMenu();
                break;
            case R.id.next:
                if (TextUtils.isEmpty(bankName)) {
                    toaster.show("请选择银行");
                    return;
                }
                if (TextUtils.isEmpty(bankCardType)) {
                    toaster.show("请选择银行卡类型");
                    return;
                }

                // Hidden again in onBindCardResult or onError.
                showLoading();
                // userId and cardNum go to the request exactly as the launching intent supplied
                // them; they are not checked here.
                cardRequest.bindBankCard(userId,bankName,cardNum,bankCardType);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned Intent under 2107 sets the bank; if it lacks
        // "backName", bankName becomes null and next asks for a bank again.
        if(requestCode == 2107
                && data != null){
            bankName = data.getStringExtra("backName");
            backName.setText(bankName);
        }
    }

    private void showCardTypeMenu(){
        List<String> menuList = new ArrayList<>();
        menuList.add("储蓄卡");
        menuList.add("信用卡");
        PopMenuDialog dialog = new PopMenuDialog(this);
        dialog.setMenu(menuList);
        dialog.setMenuListener(new PopMenuDialog.MenuListener() {
            @Override
            public void onItem(int i) {
                // The position maps to the label it shows: 0 is the savings card entry, 1 the
                // credit card entry; any other index keeps the previous type and still writes it
                // to the label.
                switch (i){
                    case 0:
                        bankCardType = "储蓄卡";
                        break;
                    case 1:
                        bankCardType = "信用卡";
                        break;
                }
                cardType.setText(bankCardType);
            }
        });
        dialog.show();
    }
}
