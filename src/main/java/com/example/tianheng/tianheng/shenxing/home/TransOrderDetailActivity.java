/*
 * Shows one waybill on two tabs. It reads the order sent as the "bean" extra and hands it, in one
 * shared arguments bundle, to an execution-order fragment and a tracking fragment paged under a
 * TabLayout. The "index" extra then chooses the starting tab: 1 selects tracking, and any other
 * value leaves the first tab.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.TabPagerAdapter;
import com.example.tianheng.tianheng.model.ReleaseBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.fragment.FollowTransOrderFragment;
import com.example.tianheng.tianheng.shenxing.home.fragment.TransOrderFragment;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class TransOrderDetailActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.title)
    TextImageView title;
    private List<String> titles;
    private List<Fragment> fragments;
    private FollowTransOrderFragment followTransOrderFragment;
    private TransOrderFragment transOrderFragment;
    private ReleaseBean.DataBean order;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.layout_transorder_details);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the title is set and before initViews, since both use the bound
        // views.
        ButterKnife.bind(this);
        title.setText("运单详情");
        initViews();
    }

    /**
     * Titles and fragments are added in the same order and passed together to TabPagerAdapter.
     * Position 0 is TransOrderFragment with "运单执行顺序" and position 1 is FollowTransOrderFragment
     * with "运单跟踪".
     */
    private void initViews() {
        titles = new ArrayList<>();
        titles.add("运单执行顺序");
        titles.add("运单跟踪");
        fragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        // If the extra is missing, this is null and is passed on to both fragments unchanged.
        order = (ReleaseBean.DataBean) getIntent().getSerializableExtra("bean");
        // The same bundle instance becomes the arguments of both fragments.
        bundle.putSerializable("bean", order);
        transOrderFragment = new TransOrderFragment();
        transOrderFragment.setArguments(bundle);
        fragments.add(transOrderFragment);
        followTransOrderFragment = new FollowTransOrderFragment();
        followTransOrderFragment.setArguments(bundle);
        fragments.add(followTransOrderFragment);

        viewpager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewpager);
        // Tab 0 is selected before the index is read, so an index outside 0 and 1 keeps the first
        // tab.
        tabLayout.getTabAt(0).select();
        // Posted to the tab layout's queue so RefreshUtil.setIndicator runs after the tabs have
        // been laid out, not during onCreate.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                RefreshUtil.setIndicator(tabLayout, 25, 25);
            }
        });

        // Defaults to 0 when the caller sent no index.
        int index = getIntent().getIntExtra("index", 0);
        switch (index) {
            case 0:
                tabLayout.getTabAt(0).select();
                break;
            case 1:
                tabLayout.getTabAt(1).select();
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        finish();
    }
}
