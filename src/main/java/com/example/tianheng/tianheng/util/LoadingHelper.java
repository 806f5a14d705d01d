/*
 * Keeps one progress dialog per helper. It is reused while the same activity shows it and rebuilt
 * when a different activity asks.
 */
package com.example.tianheng.tianheng.util;

import android.app.ProgressDialog;

import com.example.tianheng.tianheng.shenxing.BaseActivity;

/**
 * The loading dialog of one screen.
 */
public class LoadingHelper {
    private ProgressDialog dialog;

    public static LoadingHelper create() {
        return new LoadingHelper();
    }

    public void show(BaseActivity activity) {
        // Showing a dialog on a finishing activity can fail with a bad window token, so the call
        // is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A dialog belongs to the window it was built for, so the old one is dismissed before a
        // new one for this activity replaces it.
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dismiss();
            dialog = new ProgressDialog(activity);
            dialog.setOwnerActivity(activity);
            dialog.setMessage("加载中...");
            dialog.setCanceledOnTouchOutside(false);
        }
        // Repeated show calls leave just one dialog on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
