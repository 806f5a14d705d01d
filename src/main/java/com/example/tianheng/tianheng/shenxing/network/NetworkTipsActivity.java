/*
 * Shows a fixed network-tips screen. Both its toolbar back button and the system Back button just
 * finish the activity.
 */
package com.example.tianheng.tianheng.shenxing.network;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;

public class NetworkTipsActivity extends BaseActivity {
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_network_tips);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.toolbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish() instead of super.onBackPressed(), so Back closes this screen and does
        // nothing else.
        finish();
    }
}
