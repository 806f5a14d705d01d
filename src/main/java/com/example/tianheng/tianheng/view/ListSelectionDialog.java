/*
 * Builds a title-less dialog in code, with a grey centered header above a vertical stack of text
 * rows. setList rebuilds the rows on each call. Each row's click closes the dialog and then gives
 * the listener the row's position. The listener is read at click time, so it can be set before or
 * after setList.
 */
package com.example.tianheng.tianheng.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A titled list to pick one entry from; tapping an entry closes it and reports the entry's index.
 */
public class ListSelectionDialog extends Dialog {

    public interface OnClikItem {
        void onClickItem(int item);
    }

    private final TextView titleView;
    private final LinearLayout listLayout;
    private OnClikItem onClikItem;

    public ListSelectionDialog(Context context) {
        super(context);
        // Must run before setContentView, because requestWindowFeature is refused once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = padding();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.GRAY);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(listLayout);
        setContentView(root);
    }

    private int padding() {
        // Converts 14 dp to pixels and cuts off the fraction; for example, a density of 3.0 gives
        // 42 px.
        return (int) (14 * getContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Sets only the header text; nothing here closes or cancels the dialog.
     */
    public void setCancle(String title) {
        titleView.setText(title);
    }

    public void setList(List<String> items) {
        // Removes the old rows first, so calling setList twice does not stack entries.
        listLayout.removeAllViews();
        int pad = padding();
        for (int i = 0; i < items.size(); i++) {
            // A final copy, so each click handler reports its own index rather than the loop's
            // last value.
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(items.get(i));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(Color.BLACK);
            item.setPadding(pad, pad, pad, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so the dialog is already closing when the
                    // listener runs.
                    dismiss();
                    if (onClikItem != null) {
                        onClikItem.onClickItem(index);
                    }
                }
            });
            listLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnClikItem(OnClikItem listener) {
        onClikItem = listener;
    }
}
