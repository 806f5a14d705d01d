/*
 * Builds a title-less dialog whose window is pinned to the bottom and stretched to full width. It
 * holds a vertical stack of centered text rows. setMenu replaces the rows, and each row dismisses
 * the dialog before giving its index to the listener. The listener is read at click time and may
 * be unset.
 */
package com.example.tianheng.tianheng.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A menu at the bottom of the screen, one row per entry; tapping a row closes it and reports the
 * row's index.
 */
public class PopMenuDialog extends Dialog {

    public interface MenuListener {
        void onItem(int index);
    }

    private final LinearLayout menuLayout;
    private MenuListener menuListener;

    public PopMenuDialog(Context context) {
        super(context);
        // Must come before setContentView, because the feature request is refused once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundColor(Color.WHITE);
        setContentView(menuLayout);
        // Bottom gravity plus full width on the window attributes lets the white panel span the
        // screen edge to edge at the bottom.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    public void setMenu(List<String> menus) {
        menuLayout.removeAllViews();
        // 14 dp in pixels, used as vertical padding only, since each row fills the full width.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < menus.size(); i++) {
            // A final copy, so each row's click handler reports its own index.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(menus.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(Color.BLACK);
            item.setPadding(0, pad, 0, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the dialog is already closing when the listener runs.
                    dismiss();
                    if (menuListener != null) {
                        menuListener.onItem(index);
                    }
                }
            });
            menuLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setMenuListener(MenuListener listener) {
        menuListener = listener;
    }
}
