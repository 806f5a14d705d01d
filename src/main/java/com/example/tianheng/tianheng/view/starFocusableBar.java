/*
 * Keeps all of StarBar's drawing but returns false for every touch, so the mark changes only
 * through setStarMark.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A StarBar that only shows a mark, fractions included; touches do not change it.
 */
public class starFocusableBar extends StarBar {

    public starFocusableBar(Context context) {
        super(context);
    }

    public starFocusableBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Refusing ACTION_DOWN means the rest of that gesture is not delivered to this view.
        return false;
    }
}
