/*
 * Runs one fixed onCreate order for subclasses: create the loading helper, call setupWindow and
 * initLayout, bind views with ButterKnife, then register on the event bus. onDestroy dismisses the
 * loading dialog and unregisters. Subclasses fill in the empty hooks, and onError hides the
 * loading dialog before passing the error to onLoadError.
 */
package com.example.tianheng.tianheng.shenxing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.example.tianheng.tianheng.base.BaseView;
import com.example.tianheng.tianheng.util.EventBusUtil;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.LoadingHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * Base for activities: window set-up, the layout hook, ButterKnife, a loading dialog and the
 * event bus, on which every activity is registered.
 */
public class BaseActivity<T> extends AppCompatActivity implements BaseView<T> {

    private LoadingHelper loadingHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingHelper = LoadingHelper.create();
        setupWindow();
        // initLayout must call setContentView, because ButterKnife.bind on the next line looks up
        // views in the content set there.
        initLayout();
        ButterKnife.bind(this);
        EventBusUtil.register(this);
    }

    protected void setupWindow() {
    }

    protected void initLayout() {
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    public boolean shouldShowToolbar() {
        return false;
    }

    protected boolean shouldShowContent() {
        return true;
    }

    public boolean registerEventBus() {
        return true;
    }

    /**
     * Subclasses override this to receive EventMessage posts on the main thread; the base version
     * ignores every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventHandle(EventMessage event) {
    }

    /**
     * loadingHelper is created in onCreate, so this must not be called before super.onCreate has
     * run.
     */
    public void showLoading() {
        loadingHelper.show(this);
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
    }

    @Override
    public void onError(Throwable e) {
        hideLoading();
        onLoadError(e);
    }

    public void onLoadError(Throwable e) {
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, so the dialog is closed and no further events are delivered
        // to an activity that is going away.
        hideLoading();
        EventBusUtil.unregister(this);
        super.onDestroy();
    }
}
