/*
 * Hosts two status fragments in a pager, switched by two title labels shown in place of the normal
 * title, with the label of the current page kept selected. Page 0 ("进行中") is ReleaseStateFragment
 * and page 1 ("常发镖源") is OftenStateFragment. An event with code 1123 returns to page 0, resets the
 * labels and shows loading for a fixed delay.
 */
package com.example.tianheng.tianheng.shenxing.darts;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.PublicAdapter;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.darts.fragment.OftenStateFragment;
import com.example.tianheng.tianheng.shenxing.darts.fragment.ReleaseStateFragment;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.CustomScrollViewPager;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class ReleaseActivity extends BaseActivity {

    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.viewpager_release)
    CustomScrollViewPager viewPager;
    @BindView(R.id.tv_periphery_title)
    TextView tvPeripheryTitle;
    @BindView(R.id.tv_city_title)
    TextView tvCityTitle;
    @BindView(R.id.lin_city_title)
    LinearLayout linCityTitle;
    private ToastHelper toast;
    /**
     * Filled once by initFragments; its order gives the page indexes that the labels and the 1123
     * event use.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Created when the activity is constructed and used only to hide loading after the delay in
     * eventHandle.
     */
    private final Handler handler = new Handler();

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_release);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        toast = new ToastHelper(this);
        // The city label is page 0 and starts selected to match the first page shown; the normal
        // title is hidden in favour of the two-label bar.
        tvCityTitle.setSelected(true);
        tvPeripheryTitle.setSelected(false);
        title.setVisibility(View.GONE);
        linCityTitle.setVisibility(View.VISIBLE);
        tvCityTitle.setText("进行中");
        tvPeripheryTitle.setText("常发镖源");
        initFragments();
    }

    @Override
    public void eventHandle(EventMessage event) {
        super.eventHandle(event);
        // Event 1123 switches back to the first page. The loading indicator
        // is hidden 3000 ms later whether or not anything has loaded.
        if (event.getCode() == 1123) {
            showLoading();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            }, 3000);
            // Label states are set by hand because they are not tied to page changes; this brings
            // them back in line with page 0.
            viewPager.setCurrentItem(0);
            tvCityTitle.setSelected(true);
            tvPeripheryTitle.setSelected(false);
        }
    }

    /**
     * 初始化fragment
     */
    private void initFragments() {
        // Adding in this order makes ReleaseStateFragment page 0 and OftenStateFragment page 1,
        // matching the click handler below.
        fragments.add(new ReleaseStateFragment());
        fragments.add(new OftenStateFragment());
        PublicAdapter publicAdapter = new PublicAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(publicAdapter);
        viewPager.setCurrentItem(0);
        tvCityTitle.setSelected(true);
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @OnClick({R.id.toolbar_left, R.id.tv_city_title, R.id.tv_periphery_title})
    public void onViewClicked(View view) {
        // Both labels are cleared first and only the clicked one is selected again; the back
        // button leaves both cleared before finishing.
        tvCityTitle.setSelected(false);
        tvPeripheryTitle.setSelected(false);
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.tv_city_title:
                tvCityTitle.setSelected(true);
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_periphery_title:
                tvPeripheryTitle.setSelected(true);
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
