/*
 * A plain ScrollView subclass with only the two constructors, so it behaves exactly like
 * ScrollView in code and in layouts.
 */
package com.example.tianheng.tianheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PersonalScrollView extends ScrollView {

    public PersonalScrollView(Context context) {
        super(context);
    }

    public PersonalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
