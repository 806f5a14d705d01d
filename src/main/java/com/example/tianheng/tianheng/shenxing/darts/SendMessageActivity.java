/*
 * Hosts an EaseChatFragment for chatting with the user given in the userId extra, and passes the
 * fragment the whole extras bundle. If the fragment reports no connection, it logs in to the
 * Hyphenate client with the IM credentials of the first locally stored user record, then loads
 * local groups and conversations. A static instance field points to the live screen. onNewIntent
 * keeps this screen when the same user is requested and restarts it for a different one.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import butterknife.ButterKnife;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.ui.EaseChatFragment;

import java.util.List;

public class SendMessageActivity extends BaseActivity {


    private EaseChatFragment chatFragment;
    private String chatUserId;//要聊天的人的id

    public static SendMessageActivity instance;
    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_sendmessage);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        instance = this;
        // Stored so that onNewIntent can tell whether a later request is for the same chat
        // partner.
        chatUserId = getIntent().getExtras().getString("userId");
        chatFragment = new EaseChatFragment();
        chatFragment.setArguments(getIntent().getExtras());
        // The connection is checked before the fragment is attached, so the login starts before
        // the chat view is shown.
        if(!chatFragment.isConnect()){
            loginIm();
        }
        getSupportFragmentManager().beginTransaction().add(R.id.container,chatFragment).commit();

    }

    public void loginIm(){
        // get(0) needs at least one stored user record; with none, IndexOutOfBoundsException is
        // thrown.
        List<UserInfoBean> userInfoBeans = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        String imUserName = userInfoBeans.get(0).getImUserName();
        String imUserPassword = userInfoBeans.get(0).getImUserPassword();
        // The login is skipped when either credential is null. Success and failure are only
        // logged, and no message reaches the user.
        if(imUserName!=null && imUserPassword!=null){
            EMClient.getInstance().login(imUserName, imUserPassword, new EMCallBack() {

                @Override
                public void onSuccess() {
                    Log.e("mlog","环信登录成功");

                    // 加载所有本地群和回话
                    EMClient.getInstance().groupManager().loadAllGroups();
                    EMClient.getInstance().chatManager().loadAllConversations();
                }
                @Override
                public void onError(final int code, final String message) {
                    Log.e("mlog","环信登录error");

                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer screen may already have taken the instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String newchatUserId = intent.getStringExtra("userId");

        // 根据不同的userId判断，聊天的人不是同一个人时重新启动，否则交给父类处理
        if(chatUserId.equals(newchatUserId)){
            super.onNewIntent(intent);
        }else{
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the fragment without calling super, so the fragment decides
        // whether the screen closes.
        chatFragment.onBackPressed();
    }
}
