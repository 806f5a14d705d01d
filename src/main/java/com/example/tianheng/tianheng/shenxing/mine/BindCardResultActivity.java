/*
 * Shows one line with the bank name and card type passed in the intent extras backName and
 * backType. Either the back button or the done button closes the screen.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;

/**
 * 绑定结果: shows the bank and card type that WriteBackCardActivity bound.
 */
public class BindCardResultActivity extends BaseActivity<Object> {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.result_bank)
    TextView resultBank;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_bind_card_result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("绑定结果");
        String backName = getIntent().getStringExtra("backName");
        String backType = getIntent().getStringExtra("backType");
        // A missing extra prints as "null", e.g. backName "X" with no backType shows "X null".
        resultBank.setText(backName + " " + backType);
    }

    @OnClick({R.id.toolbar_left, R.id.result_done})
    public void onViewClicked(View view) {
        // Both buttons only close this screen, so the back stack decides where the user lands.
        finish();
    }
}
