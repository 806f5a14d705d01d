/*
 * Hosts the two authentication pages in a CustomScrollViewPager, with real-name first and company
 * info second. Page changes are driven from code: event 1130, received through the base activity's
 * event handling, advances to page 1. The toolbar back button steps back to page 0 before it
 * closes the screen.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.PublicAdapter;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.CompanyInfoFragment;
import com.example.tianheng.tianheng.shenxing.mine.fragment.RealNameFragment;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.CustomScrollViewPager;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 认证信息: real-name page, then company page (event 1130 from RealNameFragment moves on).
 */
public class MineAuthActivity extends BaseActivity<Object> {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.auth_pager)
    CustomScrollViewPager authPager;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_mine_auth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("认证信息");
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new RealNameFragment());
        fragments.add(new CompanyInfoFragment());
        // The adapter order fixes the indexes used below: 0 is RealNameFragment and 1 is
        // CompanyInfoFragment.
        authPager.setAdapter(new PublicAdapter(getSupportFragmentManager(), fragments));
    }

    @Override
    public void eventHandle(EventMessage event) {
        // Calling super first keeps the base handling of other event codes.
        super.eventHandle(event);
        if (event.getCode() == 1130) {
            authPager.setCurrentItem(1);
        }
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked(View view) {
        // On the company page, back returns to the real-name page instead of leaving.
        if (authPager.getCurrentItem() == 1) {
            authPager.setCurrentItem(0);
        } else {
            finish();
        }
    }
}
