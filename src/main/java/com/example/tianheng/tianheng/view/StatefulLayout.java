/*
 * Keeps one TextView as the empty view, created in code and added over the children from layout
 * XML once inflation finishes. Showing empty sets its text and hides every other child. Showing
 * content hides it and shows the other children again.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Holds the page content and an empty-state text drawn over it.
 */
public class StatefulLayout extends FrameLayout {
    private static final String DEFAULT_EMPTY = "暂无数据";
    /**
     * Created in the constructor but attached only by ensureEmptyView, so children from XML are
     * added before it.
     */
    private final TextView emptyView;

    public StatefulLayout(Context context) {
        this(context, null);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextColor(Color.GRAY);
        emptyView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, so the text is added after the XML children and drawn above them.
        ensureEmptyView();
    }

    private void ensureEmptyView() {
        // Added only once; later calls just move it back on top of any children added since.
        if (emptyView.getParent() == null) {
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        emptyView.bringToFront();
    }

    public void showEmpty() {
        showEmpty(DEFAULT_EMPTY);
    }

    /**
     * Shows the message and hides the content.
     */
    public void showEmpty(String message) {
        // Also covers a layout built in code, where onFinishInflate never runs.
        ensureEmptyView();
        emptyView.setText(message);
        emptyView.setVisibility(VISIBLE);
        showOrHideContent(false);
    }

    public void showContent() {
        emptyView.setVisibility(GONE);
        showOrHideContent(true);
    }

    /**
     * Shows or hides the content, whatever the empty text does.
     */
    public void showOrHideContent(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != emptyView) {
                // Every child except the empty view is switched, so content added at any time is
                // covered.
                child.setVisibility(show ? VISIBLE : GONE);
            }
        }
    }
}
