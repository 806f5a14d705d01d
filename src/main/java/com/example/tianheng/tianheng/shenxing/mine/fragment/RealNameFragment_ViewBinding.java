/*
 * Connects RealNameFragment's fields to views in its layout and sends clicks on the three image
 * views and the commit text to onViewClicked through debouncing listeners. The constructor does
 * all lookups and wiring at once, and unbind undoes them. Each clickable view is also kept in a
 * private field so its listener can be removed later.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class RealNameFragment_ViewBinding<T extends RealNameFragment> implements Unbinder {
    protected T target;

    private View viewImagePortrait;

    private View viewImageIdCodePositive;

    private View viewImageIdCodeSide;

    private View viewRealNameCommit;

    @UiThread
    public RealNameFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvIdCard = Utils.findRequiredViewAsType(source, R.id.tv_idCard, "field 'tvIdCard'", TextView.class);
        view = Utils.findRequiredView(source, R.id.image_idCode_positive, "field 'imageIdCodePositive' and method 'onViewClicked'");
        target.imageIdCodePositive = Utils.castView(view, R.id.image_idCode_positive, "field 'imageIdCodePositive'", SimpleDraweeView.class);
        viewImageIdCodePositive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_idCode_side, "field 'imageIdCodeSide' and method 'onViewClicked'");
        target.imageIdCodeSide = Utils.castView(view, R.id.image_idCode_side, "field 'imageIdCodeSide'", SimpleDraweeView.class);
        viewImageIdCodeSide = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.image_portrait, "field 'imagePortrait' and method 'onViewClicked'");
        target.imagePortrait = Utils.castView(view, R.id.image_portrait, "field 'imagePortrait'", SimpleDraweeView.class);
        viewImagePortrait = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_real_name_commit, "field 'tvRealNameCommit' and method 'onViewClicked'");
        target.tvRealNameCommit = Utils.castView(view, R.id.tv_real_name_commit, "field 'tvRealNameCommit'", TextView.class);
        viewRealNameCommit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.linear = Utils.findRequiredViewAsType(source, R.id.linear_user_info, "field 'linear'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvName = null;
        target.tvIdCard = null;
        target.imageIdCodePositive = null;
        target.imageIdCodeSide = null;
        target.imagePortrait = null;
        target.tvRealNameCommit = null;
        target.linear=null;

        viewImageIdCodePositive.setOnClickListener(null);
        viewImageIdCodePositive = null;
        viewImageIdCodeSide.setOnClickListener(null);
        viewImageIdCodeSide = null;
        viewImagePortrait.setOnClickListener(null);
        viewImagePortrait = null;
        viewRealNameCommit.setOnClickListener(null);
        viewRealNameCommit = null;

        this.target = null;
    }
}
