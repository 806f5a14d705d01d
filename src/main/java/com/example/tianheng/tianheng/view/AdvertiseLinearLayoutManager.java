/*
 * A LinearLayoutManager that adds nothing: it only passes the context to the parent's constructor,
 * which lays out vertically by default.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class AdvertiseLinearLayoutManager extends LinearLayoutManager {

    public AdvertiseLinearLayoutManager(Context context) {
        super(context);
    }
}
