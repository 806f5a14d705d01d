/*
 * Shows two tabs of points records, earned and exchanged, each backed by its own
 * PointAndExchangeFragment in a ViewPager.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.TabPagerAdapter;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.PointAndExchangeFragment;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The points records: earned points and exchanged points, one PointAndExchangeFragment each.
 */
public class PointRecordActivity extends BaseActivity<Object> {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_point_record);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setIconVisible(false);
        // Titles and fragments are paired by index, so the order here fixes which tab gets which
        // fragment.
        List<String> titles = new ArrayList<>();
        titles.add("积分获取");
        titles.add("积分兑换");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            Bundle bundle = new Bundle();
            // Each fragment gets its tab index under "position", 0 for the first title and 1 for
            // the second; this index is the only argument that differs between the two.
            bundle.putInt("position", i);
            PointAndExchangeFragment fragment = new PointAndExchangeFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewpager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Called after the adapter is set, so the tabs are built from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewpager);
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked(View view) {
        finish();
    }
}
