/*
 * Connects SelectGoodsNameActivity to its layout. The constructor looks up each required view by
 * id, casts it into the matching field and sends toolbar clicks to onViewClicked through a
 * debouncing listener. unbind reverses this by clearing those fields and the listener. Calling
 * unbind a second time throws.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.textview.TextImageView;

public class SelectGoodsNameActivity_ViewBinding<T extends SelectGoodsNameActivity>
    implements Unbinder {
  /**
   * Set to null by unbind, and that null is what marks the bindings as cleared.
   */
  protected T target;

  /**
   * Kept so that unbind can detach the click listener from the toolbar view.
   */
  private View toolbarView;

  @UiThread public SelectGoodsNameActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if the id is missing from source, and the description string is used in
    // the error message.
    view = Utils.findRequiredView(source, R.id.toolbar_left, "field 'toolbarLeft' and method 'onViewClicked'");
    target.toolbarLeft = Utils.castView(view, R.id.toolbar_left, "field 'toolbarLeft'", ImageView.class);
    toolbarView = view;
    // ButterKnife's debouncing listener ignores rapid repeated taps, so onViewClicked runs once
    // per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextImageView.class);
    target.reclGoodsType = Utils.findRequiredViewAsType(source, R.id.recl_goods_type, "field 'reclGoodsType'", RecyclerView.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // This guard makes a second unbind fail instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbarLeft = null;
    target.title = null;
    target.reclGoodsType = null;
    target.viewpager = null;

    toolbarView.setOnClickListener(null);
    toolbarView = null;

    this.target = null;
  }
}
