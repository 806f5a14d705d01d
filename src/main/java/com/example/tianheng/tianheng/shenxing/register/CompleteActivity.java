/*
 * Shows the "submitted for review" screen, and every way out of it logs the user out and opens the
 * login screen. Back, the toolbar button and the commit button all run logoutAndExit. That method
 * signs the analytics profile off and deletes the stored user rows. It then clears the preference
 * stores, logs out of push and starts login.
 */
package com.example.tianheng.tianheng.shenxing.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.greendao.UserInfoBeanDao;
import com.example.tianheng.tianheng.jpush.JPushManager;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.login.LoginActivity;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class CompleteActivity extends BaseActivity {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_commit)
    TextImageView tvCommit;

    private ToastHelper toast;
    private String type;

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_complete);
    }

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, CompleteActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity binds its own views here, which fills the @BindView fields before title is
        // used below.
        ButterKnife.bind(this);
        toast = new ToastHelper(this);
        StatusBarUtil.setStatusBar(this);
        title.setText("提交审核");
        type = getIntent().getStringExtra("type");
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity first. logoutAndExit still runs afterwards
        // and starts the login screen from the finishing activity.
        super.onBackPressed();
        logoutAndExit();
    }

    @OnClick({R.id.toolbar_left, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                logoutAndExit();
                break;
            // Commit does the same as the toolbar button; no request is sent from this screen.
            case R.id.tv_commit:
                logoutAndExit();
                break;
        }
    }

    // Clears the stored session and returns to the login screen
    private void logoutAndExit() {
        UserInfoBeanDao userInfoBeanDao = SxApp.getInstance().getDaoSession().getUserInfoBeanDao();
        MobclickAgent.onProfileSignOff();
        // Deletes every stored UserInfoBean row, not just the current user's.
        userInfoBeanDao.deleteAll();
        // commit() writes synchronously, so the cleared "token" file is on disk before the login
        // screen starts.
        SharedPreferences sharedPreferences = SxApp.getInstance().getAppContext().getSharedPreferences("token", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
        // Clears the preferences that PrefsUtil manages, on top of the "token" file cleared above.
        PrefsUtil.clearAll(this);
        JPushManager.getInstance().logout();
        // logoutAndExit never calls finish(), so on the two button paths this activity is not
        // finished here.
        LoginActivity.start(this);
    }
}
