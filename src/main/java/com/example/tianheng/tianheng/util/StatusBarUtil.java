/*
 * Status bar helpers for an activity, plus reading and comparing the app version. setColor is the
 * shared step that setStatusBar and setStatusBarColor go through; setTranslucent configures the
 * window itself.
 */
package com.example.tianheng.tianheng.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    public static void setColor(Activity activity, int color) {
        // Status bar colour needs API 21, so older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // A translucent-status flag would override the colour, and the bar-background flag
            // must be on for the window to draw it.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    public static boolean isLightStatusBarSupported(Activity activity) {
        // Dark status icons need API 23; the activity passed in is not consulted.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Pads the view's top by the status bar height, so content starts below a see-through bar.
     */
    public static void applyStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        // Replaces any existing top padding rather than adding to it, and keeps the other sides.
        view.setPadding(view.getPaddingLeft(), getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * A white status bar with dark icons.
     */
    public static void setStatusBar(Activity activity) {
        // Below API 23 nothing changes, neither the colour nor the icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setColor(activity, Color.WHITE);
            View decor = activity.getWindow().getDecorView();
            // ORing keeps any other system UI flags already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * A see-through status bar that the content is drawn under.
     */
    public static void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Replaces all system UI flags, so the layout extends under the status bar and stays
            // put when bars show or hide. applyStatusBarPadding moves content back below the bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Reads the framework's own status_bar_height dimension, or 0 when that resource is not
        // found.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Resolves a colour resource id to a colour value before handing it to setColor.
        setColor(activity, ContextCompat.getColor(activity, colorRes));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string is returned when the package lookup fails.
            return "";
        }
    }

    /**
     * Compares dotted versions part by part: 1 when a is newer than b, -1 when older, 0 when equal.
     */
    public static int compareVersion(String a, String b) {
        // A null version counts as no parts, which equals all zeros. "1.10" against "1.9" gives 1
        // since 10 > 9, and "1.0" against "1" gives 0 because a missing part counts as 0.
        String[] pa = a == null ? new String[0] : a.trim().split("\\.");
        String[] pb = b == null ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? toInt(pa[i]) : 0;
            int y = i < pb.length ? toInt(pb[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            // Non-digits are stripped first, so "2-beta" reads as 2. A part with no digits, or too
            // many digits to fit an int, gives 0.
            return Integer.parseInt(part.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
