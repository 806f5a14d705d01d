/*
 * Binds CompanyFragment's view fields to the layout by id and routes clicks on four of those views
 * to its onViewClicked. The constructor looks up each view, checks its type and assigns it to the
 * fragment. For each clickable view it attaches a debouncing listener, which drops rapid repeat
 * clicks, and keeps that view in a field. unbind reverses all of this by nulling the fragment's
 * fields, detaching the four listeners and clearing the target, and it may be called only once.
 */
package com.example.tianheng.tianheng.shenxing.register.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.textview.TextImageView;

public class CompanyFragment_ViewBinding<T extends CompanyFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses its null value to detect a second call.
   */
  protected T target;

  private View view2131296585;

  private View view2131296592;

  private View view2131297126;

  private View view2131296863;

  @UiThread
  public CompanyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, with the description string as
    // the error text; castView then checks the view is an ImageView.
    view = Utils.findRequiredView(source, R.id.image_license_positive, "field 'imageLicensePositive' and method 'onViewClicked'");
    target.imageLicensePositive = Utils.castView(view, R.id.image_license_positive, "field 'imageLicensePositive'", ImageView.class);
    view2131296585 = view;
    // Every listener forwards the clicked view itself, so onViewClicked can tell the four sources
    // apart by getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and type-checked in one call and need no stored
    // reference.
    target.imageLicenseDemo = Utils.findRequiredViewAsType(source, R.id.image_license_demo, "field 'imageLicenseDemo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.image_road_positive, "field 'imageRoadPositive' and method 'onViewClicked'");
    target.imageRoadPositive = Utils.castView(view, R.id.image_road_positive, "field 'imageRoadPositive'", ImageView.class);
    view2131296592 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCarCode = Utils.findRequiredViewAsType(source, R.id.et_car_code, "field 'etCarCode'", TextView.class);
    target.etEngineCode = Utils.findRequiredViewAsType(source, R.id.et_Engine_code, "field 'etEngineCode'", TextView.class);
    target.etPerson = Utils.findRequiredViewAsType(source, R.id.et_person, "field 'etPerson'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onViewClicked'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextImageView.class);
    view2131297126 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCompanyAddress = Utils.findRequiredViewAsType(source, R.id.tv_company_address, "field 'tvCompanyAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rel_company_address, "field 'relCompanyAddress' and method 'onViewClicked'");
    target.relCompanyAddress = Utils.castView(view, R.id.rel_company_address, "field 'relCompanyAddress'", RelativeLayout.class);
    view2131296863 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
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
    // A second unbind throws instead of failing on the nulled listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.imageLicensePositive = null;
    target.imageLicenseDemo = null;
    target.imageRoadPositive = null;
    target.etCarCode = null;
    target.etEngineCode = null;
    target.etPerson = null;
    target.tvCommit = null;
    target.tvCompanyAddress = null;
    target.relCompanyAddress = null;

    // Detaching the listeners stops the views from keeping the binding and the fragment reachable
    // after unbind.
    view2131296585.setOnClickListener(null);
    view2131296585 = null;
    view2131296592.setOnClickListener(null);
    view2131296592 = null;
    view2131297126.setOnClickListener(null);
    view2131297126 = null;
    view2131296863.setOnClickListener(null);
    view2131296863 = null;

    this.target = null;
  }
}
