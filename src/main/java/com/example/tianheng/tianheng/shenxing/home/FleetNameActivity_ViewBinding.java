/*
 * Connects FleetNameActivity's annotated fields and its click handler to views found under a given
 * root. The constructor looks up each required id and casts it to the field's type. For the back
 * button, the edit toggle and the add-driver button it installs a DebouncingOnClickListener that
 * forwards to onViewClicked, and keeps those three views so unbind can detach the listeners.
 * unbind nulls every bound field and listener and works only once per binding.
 */
package com.example.tianheng.tianheng.shenxing.home;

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
import com.example.tianheng.tianheng.view.PullToRefreshRecyclerView;
import com.example.tianheng.tianheng.view.StatefulLayout;

public class FleetNameActivity_ViewBinding<T extends FleetNameActivity> implements Unbinder {
  protected T target;

  private View toolbarLeftView;

  private View tvTileNextView;

  private View tvAddDriverView;

  @UiThread
  public FleetNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, so
    // renaming a field or id has to be matched here.
    view = Utils.findRequiredView(source, R.id.toolbar_left, "field 'toolbarLeft' and method 'onViewClicked'");
    target.toolbarLeft = Utils.castView(view, R.id.toolbar_left, "field 'toolbarLeft'", ImageView.class);
    toolbarLeftView = view;
    // The debouncing listener keeps a rapid double tap from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Fields without a click handler are looked up and cast in a single call.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_tile_next, "field 'tvTileNext' and method 'onViewClicked'");
    target.tvTileNext = Utils.castView(view, R.id.tv_tile_next, "field 'tvTileNext'", TextImageView.class);
    tvTileNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.reclFleetNameList = Utils.findRequiredViewAsType(source, R.id.recl_fleet_name_list, "field 'reclFleetNameList'", PullToRefreshRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_add_driver, "field 'tvAddDriver' and method 'onViewClicked'");
    target.tvAddDriver = Utils.castView(view, R.id.tv_add_driver, "field 'tvAddDriver'", TextView.class);
    tvAddDriverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.stateFullLayout = Utils.findRequiredViewAsType(source, R.id.state_full_layout, "field 'stateFullLayout'", StatefulLayout.class);
  }

  /**
   * The bound fields are cleared first so the activity no longer holds views, then the three saved
   * views lose their listeners. target is nulled last, which makes a second call throw.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since this.target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarLeft = null;
    target.title = null;
    target.tvTileNext = null;
    target.reclFleetNameList = null;
    target.tvAddDriver = null;
    target.stateFullLayout = null;

    toolbarLeftView.setOnClickListener(null);
    toolbarLeftView = null;
    tvTileNextView.setOnClickListener(null);
    tvTileNextView = null;
    tvAddDriverView.setOnClickListener(null);
    tvAddDriverView = null;

    this.target = null;
  }
}
