/*
 * Binds TransOrderDetailActivity's views for Butter Knife. The constructor looks up tabLayout,
 * viewpager and title by id into the target's fields and gives the back button a click listener
 * that calls onViewClicked. unbind clears those fields, removes the listener and drops the target,
 * so a second unbind throws IllegalStateException.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.textview.TextImageView;

public class TransOrderDetailActivity_ViewBinding<T extends TransOrderDetailActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the toolbar_left view so unbind can remove its click listener.
     */
    private View view2131297062;

    @UiThread
    public TransOrderDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or has another type, naming the field
        // in the message.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextImageView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_left, "method 'onViewClicked'");
        view2131297062 = view;
        // The debouncing listener collapses rapid repeated taps into a single onViewClicked call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The target is cleared at the end of the first unbind, so a repeat call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabLayout = null;
        target.viewpager = null;
        target.title = null;

        view2131297062.setOnClickListener(null);
        view2131297062 = null;

        this.target = null;
    }
}
