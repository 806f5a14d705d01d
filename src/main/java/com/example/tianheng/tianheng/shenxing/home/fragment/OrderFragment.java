/*
 * Builds the order tab as three swipeable pages. Each title gets one OrderListFragment, which
 * receives its title's index as the "position" argument. The pages sit in a ViewPager through
 * TabPagerAdapter, and the TabLayout is linked to that pager.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.TabPagerAdapter;
import com.example.tianheng.tianheng.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The order tab: the own waybills in three OrderListFragment tabs (in progress, finished,
 * cancelled).
 */
public class OrderFragment extends BaseFragment<Object> {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<String> titles = new ArrayList<>();
        titles.add("进行中");
        titles.add("已完成");
        titles.add("已取消");
        List<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            Bundle bundle = new Bundle();
            // The position is the title's index, so inserting a title shifts the position of every
            // page after it.
            bundle.putInt("position", i);
            OrderListFragment fragment = new OrderListFragment();
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        // The limit equals the page count, so every page stays alive once created and switching
        // tabs does not rebuild a list.
        viewpager.setOffscreenPageLimit(fragments.size());
        // The child fragment manager is used because the pages are nested inside this fragment.
        viewpager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewpager);
    }
}
