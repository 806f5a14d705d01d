/*
 * Main tabbed screen: it hosts four fragments switched by bottom tabs, a release button gated on
 * the stored user's state, and the IM unread badge. onCreate starts background services, saves the
 * last network location, and loads the stored users while building the fragments. It then uses
 * those users to set the push alias and log in to the IM client, and finally requests a version
 * check. After IM login, a message listener posts notifications and refreshes the chat list and
 * badge. onResume refreshes the badge, and onDestroy removes the listener.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.app.EaseHelper;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.greendao.UserInfoBeanDao;
import com.example.tianheng.tianheng.jpush.JPushManager;
import com.example.tianheng.tianheng.model.AppVersionBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.service.JobHandlerService;
import com.example.tianheng.tianheng.service.LocalService;
import com.example.tianheng.tianheng.service.RemoteService;
import com.example.tianheng.tianheng.service.UpdateService;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.ReleaseActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.ChatFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.HomeFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.MineFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.OrderFragment;
import com.example.tianheng.tianheng.shenxing.mine.callback.AboutUsContract;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.AppUpdateRequest;
import com.example.tianheng.tianheng.shenxing.register.AuthenticationActivity;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.NotificationHelper;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity<Object> implements AboutUsContract.VersionView
{
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.tiv_home)
    LinearLayout tivHome;
    @BindView(R.id.unReadNumber)
    TextView unReadNumber;
    @BindView(R.id.tiv_chat)
    LinearLayout tivChat;
    @BindView(R.id.tiv_order)
    LinearLayout tivOrder;
    @BindView(R.id.tiv_mine)
    LinearLayout tivMine;

    /**
     * A fragment's index in this list is its tab index and also the tag string that showFragment
     * looks up.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    /**
     * Last selected tab; the release button and the 1123 event rely on it to restore or set the
     * highlight.
     */
    private int currentIndex = 0;
    /**
     * Loaded once in initFragments; element 0 is treated as the logged-in user everywhere below.
     */
    private List<UserInfoBean> userInfos;
    private UserInfoBeanDao userInfoDao;
    private ToastHelper toastHelper;
    private EMMessageListener messageListener;
    private ChatFragment chatFragment;
    private EaseUI easeUI;
    NotificationHelper notificationHelper;
    private AppUpdateRequest updateChecker;

    @Override
    protected void setupWindow()
    {
        StatusBarUtil.setTranslucent(this);
        // Padding is applied to the system content container only when a light status bar is
        // supported, which keeps content below the translucent bar.
        if (StatusBarUtil.isLightStatusBarSupported(this))
        {
            StatusBarUtil.applyStatusBarPadding(findViewById(android.R.id.content));
        }
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        startServices();
        saveLocation();
        initFragments();
        // Must follow initFragments, which loads userInfos and easeUI; otherwise userInfos is null
        // and push and IM setup are silently skipped.
        initPushAndIm();
        checkUpdate();
    }

    // 保存当前位置，司机列表据此显示距离
    private void saveLocation()
    {
        Location location = null;
        // Without coarse location permission no lookup is made, and islocation is stored as false.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            // Reads only the cached network fix and makes no new location request, so the result
            // can be null even with permission.
            location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // Coordinates are written only when a fix exists, so islocation tells readers whether this
        // run produced them.
        PrefsUtil.put(this, "islocation", location != null);
        if (location != null)
        {
            PrefsUtil.put(this, "latitude", location.getLatitude());
            PrefsUtil.put(this, "longitude", location.getLongitude());
        }
    }

    private void checkUpdate()
    {
        // The result arrives later through onVersionChecked, the VersionView callback this
        // activity implements.
        updateChecker = new AppUpdateRequest(this);
        updateChecker.checkUpdate();
    }

    @Override
    public void onVersionChecked(AppVersionBean bean)
    {
        if (bean != null)
        {
            int code = bean.getCode();
            String msg = bean.getMsg();
            // A null bean or any response code other than 200 is ignored.
            if (code == 200)
            {
                AppVersionBean.DataBean data = bean.getData();
                String appName = data.getAppName();
                String des = data.getVersionDes();
                String versionName = data.getVersionName();
                String downloadUrl = data.getVersionAddress();
                boolean forceUpdate = data.isForceUpdate();
                int compareResult = StatusBarUtil.compareVersion(versionName, StatusBarUtil.getVersionName(this));
                // Only a comparison result of exactly 1 between the server version and the
                // installed one opens the dialog; 0 or -1 do nothing.
                if (compareResult == 1)
                {
                    //需要更新
                    showUpdateDialog(forceUpdate, des, downloadUrl);
                }
            }
        }
    }

    private void showUpdateDialog(boolean forceUpdate, String versionDes, String apkUrl)
    {
        DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(this);
        dialog.setTitleText("版本更新");
        dialog.setContentText(versionDes);
        dialog.showContent();//显示提示文本
        // A forced update leaves confirm as the only way to close the dialog: no cancel button and
        // no outside-touch dismissal.
        if (forceUpdate)
        {
            //强制更新
            dialog.hideCancel();//隐藏取消按钮
            dialog.setCanceledOnTouchOutside(false);//点击外部不可取消
        }
        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener()
        {
            @Override
            public void onConfirm()
            {
                dialog.dismiss();
                Intent intent = new Intent(MainActivity.this, UpdateService.class);
                intent.setAction(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);
                // UpdateService reads the download address from the apkUrl extra.
                intent.putExtra("apkUrl", apkUrl);
                startService(intent);
            }
        });
        dialog.show();
    }

    private void startServices()
    {
        // On API 21 and above only JobHandlerService is started; older versions start LocalService
        // and RemoteService instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            startJobService();
        }
        else
        {
            startLegacyServices();
        }
    }

    // Android 5.0以下启动本地和远程服务
    private void startLegacyServices()
    {
        Intent localIntent = new Intent(this, LocalService.class);
        startService(localIntent);

        Intent remoteIntent = new Intent(this, RemoteService.class);
        startService(remoteIntent);
    }

    private void startJobService()
    {
        Intent localIntent = new Intent();
        localIntent.setClass(this, JobHandlerService.class);
        startService(localIntent);
    }

    private void initPushAndIm()
    {
        try
        {
            // Without a stored user nothing here runs. Any exception from push or IM setup is
            // printed and swallowed, so onCreate continues.
            if (userInfos != null && userInfos.size() > 0)
            {
                // An empty string is passed as the alias when no deviceId was stored.
                String deviceId = PrefsUtil.getString(this, "deviceId", "");
                JPushManager.getInstance().setAlias(deviceId);
                loginIm();//环信登陆
                initUserProfileProvider();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void eventHandle(EventMessage msg)
    {
        super.eventHandle(msg);
        // Event code 1123 switches to tab index 2 and updates the tab highlights to match.
        if (msg.getCode() == 1123)
        {
            currentIndex = 2;
            tivHome.setSelected(false);
            tivChat.setSelected(false);
            tivOrder.setSelected(true);
            tivMine.setSelected(false);
            showFragment(currentIndex);
        }
    }

    private void initFragments()
    {
        toastHelper = new ToastHelper(this);
        userInfoDao = SxApp.getInstance().getDaoSession().getUserInfoBeanDao();
        userInfos = userInfoDao.loadAll();
        easeUI=EaseUI.getInstance();
        fragments.add(new HomeFragment());
        chatFragment = new ChatFragment();
        fragments.add(chatFragment);
        fragments.add(new OrderFragment());
        fragments.add(new MineFragment());
        fragmentManager = getSupportFragmentManager();
        // Tag "0" matches the tags that showFragment looks up, so the home fragment is found later
        // and not added a second time.
        fragmentManager.beginTransaction().replace(R.id.frameLayout, fragments.get(0), "0").commit();
        tivHome.setSelected(true);
    }

    @OnClick(
            {
                    R.id.tiv_home, R.id.tiv_chat, R.id.tiv_order, R.id.tiv_mine, R.id.tiv_release
            })
    public void onViewClicked(View view)
    {
        // All tabs are cleared first and each case re-selects one. The release case restores the
        // highlight for currentIndex, because release is not a tab.
        tivHome.setSelected(false);
        tivChat.setSelected(false);
        tivOrder.setSelected(false);
        tivMine.setSelected(false);
        switch (view.getId())
        {
            case R.id.tiv_home:
                currentIndex = 0;
                tivHome.setSelected(true);
                tivChat.setSelected(false);
                tivOrder.setSelected(false);
                tivMine.setSelected(false);
                showFragment(currentIndex);
                break;
            case R.id.tiv_chat:
                currentIndex = 1;
                tivHome.setSelected(false);
                tivChat.setSelected(true);
                tivOrder.setSelected(false);
                tivMine.setSelected(false);
                showFragment(currentIndex);
                break;
            case R.id.tiv_order:
                currentIndex = 2;
                tivHome.setSelected(false);
                tivChat.setSelected(false);
                tivOrder.setSelected(true);
                tivMine.setSelected(false);
                showFragment(currentIndex);
                break;
            case R.id.tiv_mine:
                currentIndex = 3;
                tivHome.setSelected(false);
                tivChat.setSelected(false);
                tivOrder.setSelected(false);
                tivMine.setSelected(true);
                showFragment(currentIndex);
                break;
            case R.id.tiv_release:
                tivHome.setSelected(currentIndex == 0);
                tivChat.setSelected(currentIndex == 1);
                tivOrder.setSelected(currentIndex == 2);
                tivMine.setSelected(currentIndex == 3);
                //发布
                if (userInfos != null && userInfos.size() > 0)
                {
                    // State 2 or 3 opens ReleaseActivity; any other state offers to go to
                    // authentication. With no stored user, the click does nothing beyond restoring
                    // the highlight.
                    int state = userInfos.get(0).getState();
                    if (state == 2 || state == 3)
                    {
                        toastHelper.startActivity(ReleaseActivity.class);
                    }
                    else
                    {
                        //未认证
                        DialogHelper.ConfirmDialog dialog = new DialogHelper.ConfirmDialog(this);
                        dialog.setTitleText("您的账号未认证,是否前往认证?");
                        dialog.setOnDialogClickListener(new DialogHelper.ConfirmDialog.ConfirmListener()
                        {
                            @Override
                            public void onConfirm()
                            {
                                dialog.dismiss();
                                AuthenticationActivity.start(MainActivity.this, "MainActivity");
                            }
                        });
                        dialog.show();
                    }
                }
                break;
        }
    }

    private void showFragment(int i)
    {
        try
        {
            // Fragments are added lazily on first show, tagged with their index. The add is
            // committed in its own transaction, before the show/hide transaction.
            Fragment fg = fragmentManager.findFragmentByTag("" + i);
            if (fg == null)
            {
                fragmentManager.beginTransaction().add(R.id.frameLayout, fragments.get(i), "" + i).commit();
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Showing the chosen index and hiding all others keeps added fragments alive across
            // tab switches instead of recreating them.
            for (int j = 0; j < fragments.size(); j++)
            {
                Fragment fragment = fragments.get(j);
                if (j == i)
                {
                    fragmentTransaction.show(fragment);
                }
                else
                {
                    fragmentTransaction.hide(fragment);
                }
            }
            fragmentTransaction.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loginIm()
    {
        // Credentials come from the first stored user. If either is null, no login is attempted,
        // and the listener and badge are never set up.
        String imUserName = userInfos.get(0).getImUserName();
        String imUserPassword = userInfos.get(0).getImUserPassword();
        if (imUserName == null || imUserPassword == null)
        {
            return;
        }
        EMClient.getInstance().login(imUserName, imUserPassword, new EMCallBack()
        {
            @Override
            public void onSuccess()
            {
                Log.e("mlog", "环信登录成功");
                // Groups and conversations are loaded after login so the chat list and unread
                // count have data. The listener is registered only on this successful-login path.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EaseHelper.getInstance().init(MainActivity.this);
                registerMessageListener();
                refreshUnreadCount();
            }

            @Override
            public void onError(int i, String s)
            {
                Log.e("mlog", "环信登录error");
            }

            @Override
            public void onProgress(int i, String s)
            {

            }
        });
    }

    public void registerMessageListener()
    {
        // Created on each registration; the listener below uses it to build and post system
        // notifications.
        notificationHelper = new NotificationHelper();
        messageListener = new EMMessageListener()
        {
            @Override
            public void onMessageReceived(List<EMMessage> list)
            {
                //收到消息
                if (list == null || list.size() == 0)
                {
                    return;
                }
                for (int i = 0; i < list.size(); i++)
                {
                    // Notifications are skipped while an activity whose short class name contains
                    // SendMessageActivity is in front.
                    if (!isTopActivity(getApplicationContext(), "SendMessageActivity"))
                    {
                        //发送消息页面不在最前
                        EaseUI.getInstance().getNotifier().notify(list);
                        Notification.Builder builder = notificationHelper.buildNotification(getApplicationContext(), list.get(i).getFrom(), "您有一条新的消息");
                        builder.setOnlyAlertOnce(true);
                        // Id 0 is reused for every message, so each new notification replaces the
                        // previous one; setOnlyAlertOnce keeps the replacements from alerting
                        // again.
                        notificationHelper.getNotificationManager(getApplicationContext()).notify(0, builder.build());
                    }
                }

                // Runs for every non-empty batch, whether or not notifications were posted.
                chatFragment.refreshConversations();
                refreshUnreadCount();
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> list)
            {

            }

            @Override
            public void onMessageRead(List<EMMessage> list)
            {

            }

            @Override
            public void onMessageDelivered(List<EMMessage> list)
            {

            }

            @Override
            public void onMessageRecalled(List<EMMessage> list)
            {

            }

            @Override
            public void onMessageChanged(EMMessage emMessage, Object o)
            {

            }
        };
        //注册一个消息监听
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void refreshUnreadCount()
    {
        // Message callbacks can arrive off the main thread, so the badge is updated on the UI
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                int unreadMsgCount = EMClient.getInstance().chatManager().getUnreadMessageCount();
                if (unreadMsgCount > 0)
                {
                    //存在未读消息，显示
                    if (unReadNumber != null)
                    {
                        unReadNumber.setVisibility(View.VISIBLE);
                        // Counts above 99 show as "99+": 150 gives "99+" and 7 gives "7".
                        // unReadNumber is null once the binding is unbound, hence the null checks.
                        unReadNumber.setText(unreadMsgCount > 99 ? "99+" : unreadMsgCount + "");
                    }
                }
                else
                {
                    //不存在，隐藏
                    if (unReadNumber != null)
                    {
                        unReadNumber.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    protected void initUserProfileProvider()
    {
        easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider()
        {
            @Override
            public EaseUser getUser(String userId)
            {
                // EaseUI calls this for each user id it displays; the lookup is delegated to
                // UserInfoProvider.
                return findUser(userId);
            }
        });
    }

    private EaseUser findUser(String userId)
    {
        return com.example.tianheng.tianheng.util.userprofile.UserInfoProvider.getUserInfo(userId);
    }


    /**
     * 最前面的Activity类名是否包含指定名称
     */
    public static boolean isTopActivity(Context context, String className)
    {
        if (context == null || TextUtils.isEmpty(className))
        {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Only the top task is inspected, and a substring match is used, so any class whose short
        // name contains className counts as a match.
        List<ActivityManager.RunningTaskInfo> runTaskList = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo runTaskInfo : runTaskList)
        {
            if (runTaskInfo.topActivity.getShortClassName().contains(className))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshUnreadCount();
    }

    public static void start(Context context)
    {
        Intent starter = new Intent(context, MainActivity.class);
        // NEW_TASK lets a non-activity context start it, and CLEAR_TASK removes the activities
        // already in the task, leaving this one as the root.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Removes the listener registered after IM login so it no longer calls into this activity.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    public boolean isSwipeEnabled()
    {
        return true;
    }
}
