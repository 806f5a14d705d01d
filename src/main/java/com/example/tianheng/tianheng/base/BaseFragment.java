/*
 * Base fragment that gives its subclasses layout inflation, view binding, a loading dialog,
 * toasts, Umeng page tracking, optional EventBus delivery and an empty-state view. Subclasses
 * supply a layout id and may override hooks such as isEventBusEnabled, getEmptyMessage,
 * shouldShowContent and onEventReceived. onCreate caches the host activity and loading helper,
 * onViewCreated binds views and finds the stateful layout, and onDestroy releases the binder,
 * dialog and bus registration. onError turns network exceptions into toasts and, except for
 * lost-network errors, refreshes the empty state.
 */
package com.example.tianheng.tianheng.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.LoadingHelper;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.StatefulLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<T> extends Fragment implements BaseView<T> {

    /**
     * Cached in onCreate and returned by both getContext and getBaseActivity.
     */
    private BaseActivity activity;
    private Unbinder unbinder;
    private StatefulLayout statefulLayout;
    protected LoadingHelper loadingHelper;
    private ToastHelper toaster;

    /**
     * Returns the activity cached in onCreate rather than the framework's context, so it is null
     * until onCreate runs.
     */
    @Override
    public Context getContext() {
        return getBaseActivity();
    }

    /**
     * 初始化事件总线
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity; any other activity throws ClassCastException here.
        activity = (BaseActivity) getActivity();
        //设置为竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        loadingHelper = LoadingHelper.create();
        // This registration pairs with unregister in onDestroy, so an override of
        // isEventBusEnabled must return the same value at both points.
        if (isEventBusEnabled()) {
            EventBusUtil.register(this);
        }
    }

    //子类可通过重写该方法控制是否启用事件总线，默认禁用
    public boolean isEventBusEnabled() {
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container,
                false);
    }

    protected abstract int getLayoutId();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding needs the inflated view, so it happens here; the toaster used by onError is
        // created here too.
        unbinder = ButterKnife.bind(this, view);
        toaster = new ToastHelper(getBaseActivity());
        // May be null when the layout has no state_full_layout view; updateStatefulState then does
        // nothing.
        statefulLayout = view.findViewById(R.id.state_full_layout);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every subclass reports the same page name, so Umeng sees all these fragments as one
        // page.
        MobclickAgent.onPageEnd("fragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("fragment");
    }

    public void showLoading() {
        loadingHelper.show(getBaseActivity());
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }


    /**
     * Only IOExceptions produce a toast. Unknown-host or SSL errors show the no-network message
     * and return without touching the empty state. Timeouts, refused connections and missing files
     * show their own messages and then fall through to updateStatefulState, as do all other
     * throwables, which show no message.
     */
    @Override
    public void onError(Throwable e) {
        hideLoading();
        if (e instanceof IOException) {
            IOException e1 = (IOException) e;
            e1.getLocalizedMessage();
            if (e1 instanceof UnknownHostException || e1 instanceof SSLException) {
                toaster.show("无网络,请稍后重试!");
                return;
            }
            if (e1 instanceof SocketTimeoutException || e1 instanceof ConnectException) {
                toaster.show("网络请求超时,请稍后重试!");
            }

            if (e1 instanceof FileNotFoundException) {
                toaster.show("文件上传失败,请稍后重试!");
            }
        }
        updateStatefulState();
    }

    /**
     * 子类重写以控制是否显示正文, 默认显示
     *
     * @return 是否显示正文
     */
    protected boolean shouldShowContent() {
        return true;
    }

    public String getEmptyMessage() {
        return null;
    }

    protected boolean isEmptyStateEnabled() {
        return true;
    }

    /**
     * 更新页面状态视图
     */
    protected void updateStatefulState() {
        if (statefulLayout == null) {
            return;
        }
        if (!isEmptyStateEnabled()) {
            return;
        }
        String emptyMessage = getEmptyMessage();
        // A null or empty message shows the layout's default empty view; a non-empty string from a
        // subclass is shown in its place.
        if (StringUtil.isEmpty(emptyMessage)) {
            statefulLayout.showEmpty();
        } else {
            statefulLayout.showEmpty(emptyMessage);
        }
        // Content visibility is applied last and comes from shouldShowContent, which is true by
        // default.
        statefulLayout.showOrHideContent(shouldShowContent());
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Closes any loading dialog still open when the fragment is destroyed.
        loadingHelper.dismiss();
        if (isEventBusEnabled()) {
            EventBusUtil.unregister(this);
        }
    }

    /**
     * Delivered on the main thread, and only while the fragment is registered; null events are
     * dropped before reaching onEventReceived.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(EventMessage event) {
        if (event == null) {
            return;
        }
        onEventReceived(event);
    }

    public void onEventReceived(EventMessage event) {
        // 子类可重写使用
    }
}
