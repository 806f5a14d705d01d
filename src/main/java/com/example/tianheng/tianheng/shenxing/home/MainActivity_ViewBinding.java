/*
 * ButterKnife binding for MainActivity. The constructor looks up each required view in source,
 * assigns the annotated fields on target, and routes clicks on the four tab views and the release
 * view to onViewClicked. The clickable views are kept in fields so that unbind can detach their
 * listeners and clear the target's fields. After unbind the binding cannot be used again.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder
{
    /**
     * Set to null by unbind, so a second unbind call finds null and throws.
     */
    protected T target;

    private View tivHomeView;

    private View tivChatView;

    private View tivOrderView;

    private View tivMineView;

    private View tivReleaseView;

    @UiThread
    public MainActivity_ViewBinding(final T target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the described field, if the id is missing from
        // source or the view has another type.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.tiv_home, "field 'tivHome' and method 'onViewClicked'");
        target.tivHome = Utils.castView(view, R.id.tiv_home, "field 'tivHome'", LinearLayout.class);
        tivHomeView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a double tap switches tabs only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        target.unReadNumber = Utils.findRequiredViewAsType(source, R.id.unReadNumber, "field 'unReadNumber'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tiv_chat, "field 'tivChat' and method 'onViewClicked'");
        target.tivChat = Utils.castView(view, R.id.tiv_chat, "field 'tivChat'", LinearLayout.class);
        tivChatView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tiv_order, "field 'tivOrder' and method 'onViewClicked'");
        target.tivOrder = Utils.castView(view, R.id.tiv_order, "field 'tivOrder'", LinearLayout.class);
        tivOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tiv_mine, "field 'tivMine' and method 'onViewClicked'");
        target.tivMine = Utils.castView(view, R.id.tiv_mine, "field 'tivMine'", LinearLayout.class);
        tivMineView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
        // The release view has no field on target, only a click handler, so this local reference
        // is all that unbind can use to detach it.
        view = Utils.findRequiredView(source, R.id.tiv_release, "method 'onViewClicked'");
        tivReleaseView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clears every field the constructor set on target; frameLayout and unReadNumber had no
        // listeners to remove.
        target.frameLayout = null;
        target.tivHome = null;
        target.unReadNumber = null;
        target.tivChat = null;
        target.tivOrder = null;
        target.tivMine = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the target.
        tivHomeView.setOnClickListener(null);
        tivHomeView = null;
        tivChatView.setOnClickListener(null);
        tivChatView = null;
        tivOrderView.setOnClickListener(null);
        tivOrderView = null;
        tivMineView.setOnClickListener(null);
        tivMineView = null;
        tivReleaseView.setOnClickListener(null);
        tivReleaseView = null;

        this.target = null;
    }
}
