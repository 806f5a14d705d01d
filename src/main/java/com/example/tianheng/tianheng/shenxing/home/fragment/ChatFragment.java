/*
 * Runs the chat tab: it hosts a conversation list as a child fragment, logs in to the Hyphenate
 * chat client with credentials from the local user table, and shows a status banner while the
 * connection is down. initChatView, called from onCreateView, styles the status bar, attaches the
 * list and registers a connection listener on the shared EMClient; onDestroyView removes that
 * listener before the view bindings are cleared. Login and listener callbacks post their view
 * changes to the activity's UI thread and first check that the bound status view still exists,
 * because unbinding sets it to null.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.PatrolGroupAdapter;
import com.example.tianheng.tianheng.adapter.header.PinnedHeaderRecyclerView;
import com.example.tianheng.tianheng.app.EaseHelper;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.darts.SendMessageActivity;
import com.example.tianheng.tianheng.shenxing.network.NetworkTipsActivity;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.util.NetUtils;

import java.util.List;

/**
 * Chat tab: hosts the conversation list, logs in to the chat server and shows a status banner
 * while the connection is down; without a network, tapping the banner opens the network tips.
 */
public class ChatFragment extends BaseFragment {


    private Unbinder unbinder;
    /**
     * Kept so onDestroyView can remove the same listener instance that initChatView registered; a
     * new one is made each time the view is created.
     */
    private ChatConnectionListener connectionListener;

    /**
     * Connection banner; the generated binding sets it to null on unbind, which is why every
     * posted runnable checks it before use.
     */
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.et_search_friend)
    EditText etSearchFriend;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.lin_add_friends)
    RelativeLayout linAddFriend;
    @BindView(R.id.HeaderRecyclerView)
    PinnedHeaderRecyclerView recyclerView;
    @BindView(R.id.chatLinear)
    LinearLayout chatLinear;
    /**
     * Found again in the child fragment manager or created once; the field is not cleared when the
     * view is destroyed.
     */
    private EaseConversationListFragment conversationListFragment;
    /**
     * Package-private so ChatHeaderClickListener can select a group through it and scroll with the
     * layout manager below.
     */
    PatrolGroupAdapter patrolGroupAdapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        initChatView();
        return view;
    }

    private void initChatView() {
        // Above KITKAT the layout is padded by the status bar height so its content starts below
        // the bar, and the bar gets the common background and the light flag; older versions only
        // get the color. setSystemUiVisibility replaces the window's flags rather than adding to
        // them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            //设置状态栏颜色
            chatLinear.setPadding(0, StatusBarUtil.getStatusBarHeight(getBaseActivity()), 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StatusBarUtil.setStatusBarColor(getActivity(), R.color.common_bg);
            }
            StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.common_bg));
            getBaseActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            ToastHelper.init(getBaseActivity());
        } else {
            StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.common_bg));
        }

        // The list lives in this fragment's R.id.container, so its own child fragment manager
        // keeps it; a recreated view gets the list it had back instead of adding another.
        conversationListFragment = (EaseConversationListFragment) getChildFragmentManager().findFragmentById(R.id.container);
        if (conversationListFragment == null) {
            conversationListFragment = new EaseConversationListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.container, conversationListFragment).commit();
        }
        // Set on each view creation, also when an existing list is reused; a tapped conversation
        // opens the message screen with its conversation id as the userId extra.
        conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                Intent intent = new Intent(getBaseActivity(), SendMessageActivity.class);
                intent.putExtra("userId", conversation.conversationId());
                startActivity(intent);
            }
        });
        // The banner reacts only when there is no network; with a network a tap does nothing.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtils.hasNetwork(getActivity())) {
                    startActivity(new Intent(getBaseActivity(), NetworkTipsActivity.class));
                }
            }
        });
        // Registered once per view creation and removed in onDestroyView, so this fragment never
        // leaves two of its listeners on the client.
        EMClient.getInstance().addConnectionListener(connectionListener = new ChatConnectionListener());
    }


    /**
     * Logs in with the first row of the stored user table, which must hold at least one row; if
     * either credential is null it returns without logging in. On success it hides the banner,
     * loads groups and conversations into the client and initializes EaseHelper with the activity;
     * on error it only logs, so the banner keeps its text. onDisconnected calls it again for every
     * code other than 207, 204 and 206.
     */
    public void loginIm() {
        SxApp app = SxApp.getInstance();
        List<UserInfoBean> userInfoBeanList = app.getDaoSession().getUserInfoBeanDao().loadAll();
        String imUserName = userInfoBeanList.get(0).getImUserName();
        String imUserPassword = userInfoBeanList.get(0).getImUserPassword();
        if (null == imUserName || null == imUserPassword) {
            return;
        }
        EMClient.getInstance().login(imUserName, imUserPassword, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // The login callback runs off the main thread, so view changes are posted to the
                // UI thread of the cached activity, which a detached fragment still has.
                getBaseActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null == status) {
                            return;
                        }
                        status.setVisibility(View.GONE);

                    }
                });
                Log.e("mlog", "环信登录成功");
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                EaseHelper.getInstance().init(getBaseActivity());
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                Log.e("mlog", "环信登录error");
            }
        });
    }

    /**
     * Does nothing until initChatView has found or created the list.
     */
    public void refreshConversations() {
        if (null != conversationListFragment) {
            conversationListFragment.refresh();
        }
    }

    /**
     * Reapplies the padding, colors and light flag from initChatView each time the tab is shown
     * again, since the status bar belongs to the whole window.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                //设置状态栏颜色
                chatLinear.setPadding(0, StatusBarUtil.getStatusBarHeight(getBaseActivity()), 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    StatusBarUtil.setStatusBarColor(getActivity(), R.color.common_bg);
                }
                StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.common_bg));
                getBaseActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                ToastHelper.init(getBaseActivity());
            } else {
                StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.common_bg));
            }
        }
    }

    //连接状态监听
    private class ChatConnectionListener implements EMConnectionListener {
        /**
         * Hides the banner once the client reports a connection again, from a runnable posted to
         * the UI thread.
         */
        @Override
        public void onConnected() {
            getBaseActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null == status) {
                        return;
                    }
                    status.setVisibility(View.GONE);
                }
            });
        }

        /**
         * Shows the banner and chooses its text on the UI thread; error is final so the posted
         * runnable can read it.
         */
        @Override
        public void onDisconnected(final int error) {
            getBaseActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (null == status) {
                        return;
                    }
                    // The banner is shown before the message is chosen; only a successful login
                    // hides it again.
                    status.setVisibility(View.VISIBLE);
                    // Codes 207, 204 and 206 each get a fixed message and no new login: the account
                    // is gone or in use on another device. Any other code starts a new login and
                    // shows a server message or a network message, depending on whether a network
                    // is available.
                    if (error == 207) {
                        status.setText("您的聊天账号已被移除");
                    } else if (error == 204) {
                        status.setText("您的聊天账号不存在");
                    } else if (error == 206) {
                        status.setText("聊天账号异地登录提示");
                    } else {
                        loginIm();
                        if (NetUtils.hasNetwork(getActivity()))
                            status.setText("连接不到聊天服务器");
                        else
                            status.setText("当前网络不可用，请检查网络设置");
                    }
                }
            });
        }
    }

    /**
     * Removes the listener before unbinding so no new callbacks arrive for this view; runnables
     * already posted still run and find status null once unbind has cleared it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EMClient.getInstance().removeConnectionListener(connectionListener);
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_chat;
    }

    @OnClick(R.id.lin_add_friends)
    public void onViewClicked() {

    }
}
