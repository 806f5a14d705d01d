/*
 * Connects AuthenticationActivity's bound fields and its click handler to views under a source
 * view, and undoes that in unbind. The constructor looks up each view by ID and fails at once if
 * one is missing or has the wrong type. unbind clears every field and listener, so the activity
 * and its views no longer point at each other.
 */
package com.example.tianheng.tianheng.shenxing.register;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.CustomScrollViewPager;

public class AuthenticationActivity_ViewBinding<T extends AuthenticationActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. A null value here marks the binding as already
     * released.
     */
    protected T target;

    private View viewTvTileNext;
    private View viewToolbarLeft;

    @UiThread
    public AuthenticationActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.imageAuthOne = Utils.findRequiredViewAsType(source, R.id.image_auth_one, "field 'imageAuthOne'", ImageView.class);
        target.imageAuthTwo = Utils.findRequiredViewAsType(source, R.id.image_auth_two, "field 'imageAuthTwo'", ImageView.class);
        target.imageAuthThree = Utils.findRequiredViewAsType(source, R.id.image_auth_three, "field 'imageAuthThree'", ImageView.class);
        target.tvAuthLegalPerson = Utils.findRequiredViewAsType(source, R.id.tv_auth_driver, "field 'tvAuthLegalPerson'", TextView.class);
        target.tvAuthProtrait = Utils.findRequiredViewAsType(source, R.id.tv_auth_protrait, "field 'tvAuthProtrait'", TextView.class);
        target.tvAuthCompany = Utils.findRequiredViewAsType(source, R.id.tv_auth_car, "field 'tvAuthCompany'", TextView.class);
        target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", CustomScrollViewPager.class);
        // tv_tile_next is looked up once as a plain View. That same object becomes the field
        // through castView and is also kept here so its listener can be removed later.
        viewTvTileNext = Utils.findRequiredView(source, R.id.tv_tile_next, "field 'tvTileNext' and method 'onViewClicked'");
        target.tvTileNext = Utils.castView(viewTvTileNext, R.id.tv_tile_next, "field 'tvTileNext'", TextImageView.class);
        // DebouncingOnClickListener filters out rapid repeat clicks. Both listeners call
        // onViewClicked, which tells them apart by view ID.
        viewTvTileNext.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // toolbar_left has no field in the activity, so only its View is kept, to detach the
        // listener in unbind.
        viewToolbarLeft = Utils.findRequiredView(source, R.id.toolbar_left, "method 'onViewClicked'");
        viewToolbarLeft.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.title = null;
        target.imageAuthOne = null;
        target.imageAuthTwo = null;
        target.imageAuthThree = null;
        target.tvAuthLegalPerson = null;
        target.tvAuthProtrait = null;
        target.tvAuthCompany = null;
        target.viewpager = null;
        target.tvTileNext = null;

        // Each listener is detached before its view reference is dropped, so the view no longer
        // holds the activity through the listener.
        viewTvTileNext.setOnClickListener(null);
        viewTvTileNext = null;
        viewToolbarLeft.setOnClickListener(null);
        viewToolbarLeft = null;

        this.target = null;
    }
}
