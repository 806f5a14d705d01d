/*
 * Text view that can hide its compound drawables and restore them later. While they are hidden,
 * setLeftDrawable edits the saved set so the new icon appears on restore.
 */
package com.example.tianheng.tianheng.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView whose compound drawables (the icon) can be hidden and shown again.
 */
public class TextImageView extends AppCompatTextView {
    /**
     * Non-null only while the icons are hidden; it holds the left, top, right and bottom drawables
     * to put back.
     */
    private Drawable[] icons;

    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconVisible(boolean visible) {
        if (visible) {
            if (icons != null) {
                setCompoundDrawables(icons[0], icons[1], icons[2], icons[3]);
                icons = null;
            }
        } else if (icons == null) {
            // Saved only on the first hide, so hiding twice cannot overwrite the saved icons with
            // the empty set.
            icons = getCompoundDrawables();
            setCompoundDrawables(null, null, null, null);
        }
    }

    public void setLeftDrawable(Drawable drawable) {
        Drawable[] current = icons != null ? icons : getCompoundDrawables();
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        if (icons != null) {
            icons[0] = drawable;
        } else {
            setCompoundDrawables(drawable, current[1], current[2], current[3]);
        }
    }
}
