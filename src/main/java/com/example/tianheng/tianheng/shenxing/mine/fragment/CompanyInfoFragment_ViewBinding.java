/*
 * Connects CompanyInfoFragment to its layout. Each of five clickable views is looked up as
 * required, cast into the matching fragment field and given a debouncing listener that forwards to
 * onViewClicked; the content layout is bound without a listener. The clickable views are also kept
 * here so unbind can detach their listeners, and unbind may run only once, clearing the fragment
 * fields and its own references. The four text fields the fragment finds for itself are not
 * touched.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.tianheng.tianheng.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class CompanyInfoFragment_ViewBinding<T extends CompanyInfoFragment> implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    protected T target;
    /**
     * Kept only so unbind can remove each listener; the fragment's own fields are cleared
     * separately.
     */
    private View companyAddressView;
    private View addressDetailView;
    private View licenseView;
    private View roadView;
    private View commitView;

    @UiThread
    public CompanyInfoFragment_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredView fails when the id is absent from source, naming in its message the
        // field and method the view was wanted for.
        View addressView = Utils.findRequiredView(source, R.id.rel_company_address,
                "field 'relCompanyAddress' and method 'onViewClicked'");
        target.relCompanyAddress = Utils.castView(addressView, R.id.rel_company_address, "field 'relCompanyAddress'",
                RelativeLayout.class);
        companyAddressView = addressView;
        // The debouncing listener ignores further clicks until the pending one has been handled,
        // so a double tap does not open two dialogs or send two submissions.
        addressView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View detailView = Utils.findRequiredView(source, R.id.rel_address_detail,
                "field 'relAddressDetail' and method 'onViewClicked'");
        target.relAddressDetail = Utils.castView(detailView, R.id.rel_address_detail, "field 'relAddressDetail'",
                RelativeLayout.class);
        addressDetailView = detailView;
        detailView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View licenseImage = Utils.findRequiredView(source, R.id.image_license,
                "field 'imageLicense' and method 'onViewClicked'");
        target.imageLicense = Utils.castView(licenseImage, R.id.image_license, "field 'imageLicense'",
                SimpleDraweeView.class);
        licenseView = licenseImage;
        licenseImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View roadImage = Utils.findRequiredView(source, R.id.image_road, "field 'imageRoad' and method 'onViewClicked'");
        target.imageRoad = Utils.castView(roadImage, R.id.image_road, "field 'imageRoad'", SimpleDraweeView.class);
        roadView = roadImage;
        roadImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        View commitButton = Utils.findRequiredView(source, R.id.tv_company_info_commit,
                "field 'tvCompanyInfoCommit' and method 'onViewClicked'");
        target.tvCompanyInfoCommit = Utils.castView(commitButton, R.id.tv_company_info_commit,
                "field 'tvCompanyInfoCommit'", TextView.class);
        commitView = commitButton;
        commitButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        // The content layout needs no listener; the fragment only disables its children when a
        // record already holds a license.
        target.linear = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'linear'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // After these fields are cleared, any access through them in the fragment finds null.
        target.relCompanyAddress = null;
        target.relAddressDetail = null;
        target.imageLicense = null;
        target.imageRoad = null;
        target.tvCompanyInfoCommit = null;
        target.linear = null;
        // Each listener is removed before its view reference is dropped, so the views no longer
        // hold the fragment through a listener.
        companyAddressView.setOnClickListener(null);
        companyAddressView = null;
        addressDetailView.setOnClickListener(null);
        addressDetailView = null;
        licenseView.setOnClickListener(null);
        licenseView = null;
        roadView.setOnClickListener(null);
        roadView = null;
        commitView.setOnClickListener(null);
        commitView = null;
        this.target = null;
    }
}
