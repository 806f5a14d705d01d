/*
 * Lays out a SwipeRefreshLayout holding the subclass's view, with a hidden loading footer below
 * it. Pull-down is left to SwipeRefreshLayout, which calls onPullDownToRefresh. Pull-up is
 * detected in dispatchTouchEvent by watching for upward finger movement while the subclass reports
 * that its end is visible. The two share a busy state, so neither starts while the other runs. The
 * caller must call onRefreshComplete to clear both the spinner and the footer.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view: pulling down at its top refreshes, dragging up at its end loads more.
 * Both stay busy until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final SwipeRefreshLayout swipeLayout;
    private final TextView footer;
    private final int touchSlop;
    /**
     * Defaults to pull-down only; load-more also needs PULL_FROM_END or BOTH.
     */
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    /**
     * Set by a pull-up and cleared only by onRefreshComplete; it stops one drag from firing
     * repeated pull-up calls.
     */
    private boolean loadingMore;
    /**
     * Y position of the last ACTION_DOWN; upward drags are measured from here.
     */
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Called from the base constructor before the subclass's own fields are initialised, so
        // implementations must not rely on their instance fields.
        refreshableView = createRefreshableView(context, attrs);
        swipeLayout = new SwipeRefreshLayout(context);
        swipeLayout.addView(refreshableView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the swipe area all the space the footer leaves free.
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footer = new TextView(context);
        footer.setText("加载中...");
        footer.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        // Stays hidden, taking no space, until a pull-up starts.
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onPullDownToRefresh(PullToRefreshBase.this);
                }
            }
        });
        // Applies the default mode, which enables the swipe gesture for pull-down.
        setMode(mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the view shows its last row, so that dragging further up asks for more.
     */
    protected abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        // Only the swipe's enabled flag follows the mode; pull-up is checked against the mode on
        // every move in canLoadMore.
        swipeLayout.setEnabled(mode == Mode.PULL_FROM_START || mode == Mode.BOTH);
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /**
     * Whether a pull-up is waiting for onRefreshComplete.
     */
    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void onRefreshComplete() {
        // Clears both busy states together, so the caller need not know which direction started
        // the load.
        swipeLayout.setRefreshing(false);
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Fires once the finger has moved up more than the touch slop from the down point.
                // For example, with a slop of 24 px and a down at 800, a move to 770 fires.
                // canLoadMore is checked first, so listener is non-null when called.
                if (downY - ev.getY() > touchSlop && canLoadMore() && isReadyForPullEnd()) {
                    loadingMore = true;
                    footer.setVisibility(VISIBLE);
                    listener.onPullUpToRefresh(this);
                }
                break;
        }
        // Always passes the event on, so the child keeps scrolling while load-more is triggered.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoadMore() {
        // Refused while pull-down is refreshing, so the two loads never overlap.
        return (mode == Mode.PULL_FROM_END || mode == Mode.BOTH) && listener != null && !loadingMore
                && !swipeLayout.isRefreshing();
    }
}
