/*
 * Adds tab titles to PublicAdapter's pages, matching titles to fragments by index.
 */
package com.example.tianheng.tianheng.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages over fragments with a title each, for TabLayout.setupWithViewPager.
 */
public class TabPagerAdapter extends PublicAdapter {
    /**
     * Needs an entry for every page position, because getPageTitle indexes it with the same
     * positions as the fragment list.
     */
    private final List<String> titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
