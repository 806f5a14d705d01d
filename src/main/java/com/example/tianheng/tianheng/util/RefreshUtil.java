/*
 * Helpers for BGARefreshLayout indicators and TabLayout tab sizes, with pixel sizes taken from the
 * system display metrics.
 */
package com.example.tianheng.tianheng.util;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

public class RefreshUtil {

    /**
     * Stops both the pull-down and the load-more indicator.
     */
    public static void endRefresh(BGARefreshLayout layout) {
        // A null layout is ignored. Otherwise both indicators are stopped, whichever one is
        // running.
        if (layout == null) {
            return;
        }
        layout.endRefreshing();
        layout.endLoadingMore();
    }

    /**
     * Narrows each tab's indicator by the given left and right margins in dp.
     */
    public static void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        if (tabLayout.getChildCount() == 0) {
            return;
        }
        // Assumes the TabLayout's first child is the strip that holds one view per tab.
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int left = dp(leftDip);
        int right = dp(rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setPadding(0, 0, 0, 0);
            // Every tab gets weight 1 and zero width, so the tabs split the strip evenly. The
            // margins then narrow each tab view inside its share.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            tab.setLayoutParams(params);
            tab.invalidate();
        }
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private static int dp(int dip) {
        // The cast truncates: 10 dp at density 2.75 is 27.5, stored as 27 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                Resources.getSystem().getDisplayMetrics());
    }
}
