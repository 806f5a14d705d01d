package com.example.tianheng.tianheng.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil2 {

    public static boolean isLightStatusBarSupported(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Pads the view's top by the status bar height, so content starts below a see-through bar.
     */
    public static void applyStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), StatusBarUtil3.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
