/*
 * Splash screen that picks the first real screen. On first launch it hands off to the guide.
 * Otherwise, after a 600 ms delay, it opens login or the main screen depending on whether any user
 * is stored locally. The pending delayed task is cancelled when the activity is destroyed.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.login.LoginActivity;

import java.util.List;

public class LaunchActivity extends BaseActivity
{
    private final Handler handler = new Handler();

    @Override
    protected void setupWindow()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //判断是否是第一次开启应用
        SharedPreferences sharedPreferences = getSharedPreferences("first_launch", Context.MODE_PRIVATE);
        // The default of true makes a missing flag count as a first launch; only GuideActivity
        // writes false.
        boolean isFirstLaunch = sharedPreferences.getBoolean("first_launch_key", true);
        //如果是第一次启动，则先进入功能引导页
        if (isFirstLaunch)
        {
            GuideActivity.start(LaunchActivity.this);
            finish();
            // Returning here skips setContentView and the delayed task, so the splash layout never
            // appears on first launch.
            return;
        }
        setContentView(R.layout.layout_launch);
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                List<UserInfoBean> userInfoBeans = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
                // Any stored user row is enough to go to MainActivity; its contents are not
                // checked here.
                if (userInfoBeans == null || userInfoBeans.isEmpty())
                {
                    LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                }
                else
                {
                    LaunchActivity.this.startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                }
                finish();
            }
        }, 600);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Passing null removes every pending callback, so leaving before the 600 ms have passed
        // does not open another screen.
        handler.removeCallbacksAndMessages(null);
    }
}
