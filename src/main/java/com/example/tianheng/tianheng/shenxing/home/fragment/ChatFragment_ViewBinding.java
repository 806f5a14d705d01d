/*
 * Binds ChatFragment's views by id and wires the add-friends row to onViewClicked, then undoes all
 * of it in unbind. The constructor looks each view up in the inflated source and fails if one is
 * missing or of the wrong type; unbind sets every field back to null and may run only once.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.header.PinnedHeaderRecyclerView;

public class ChatFragment_ViewBinding<T extends ChatFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View linAddFriendView;

  @UiThread
  public ChatFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.chatLinear = Utils.findRequiredViewAsType(source, R.id.chatLinear, "field 'chatLinear'", LinearLayout.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
    target.etSearchFriend = Utils.findRequiredViewAsType(source, R.id.et_search_friend, "field 'etSearchFriend'", EditText.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete, "field 'delete'", ImageView.class);
    // Looked up once untyped because the same view serves both the field and the click method,
    // then cast for the field.
    View view = Utils.findRequiredView(source, R.id.lin_add_friends, "field 'linAddFriend' and method 'onViewClicked'");
    target.linAddFriend = Utils.castView(view, R.id.lin_add_friends, "field 'linAddFriend'", RelativeLayout.class);
    linAddFriendView = view;
    // The debouncing listener ignores further clicks until a re-enabling task posted after the
    // first click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.HeaderRecyclerView, "field 'recyclerView'", PinnedHeaderRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, so ChatFragment must call its Unbinder exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.chatLinear = null;
    target.status = null;
    target.etSearchFriend = null;
    target.delete = null;
    target.linAddFriend = null;
    target.recyclerView = null;

    linAddFriendView.setOnClickListener(null);
    linAddFriendView = null;

    this.target = null;
  }
}
