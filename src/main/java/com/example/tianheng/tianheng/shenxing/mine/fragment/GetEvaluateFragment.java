/*
 * Shows a rating summary above four tabs of PubEvaluateFragment pages. onCreateView binds the tab
 * views, stores the summary views in static fields and builds the pages. The static updateSummary
 * then lets other code set three star marks, a percentage and a count while this view exists, and
 * onDestroyView clears those statics again.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.TabPagerAdapter;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.view.starFocusableBar;

import java.util.ArrayList;
import java.util.List;

public class GetEvaluateFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Holds the four pages in tab order; pubEvaluateFragment is left pointing at the last one
     * created.
     */
    private  List<Fragment>fragmentList;
    private PubEvaluateFragment pubEvaluateFragment;
    private List<String> titleList;
    /**
     * These are static so the static updateSummary can reach them. They point to the views of the
     * shown instance and are cleared when its view goes; updateSummary does nothing without them.
     */
    static TextView commentStarView;
    static TextView commentNumberView;
    static starFocusableBar starBarOne;
    static starFocusableBar starBarTwo;
    static starFocusableBar starBarThree;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder= ButterKnife.bind(this,view);
        starBarOne=view.findViewById(R.id.starBarOne);
        starBarTwo=view.findViewById(R.id.starBarTwo);
        starBarThree=view.findViewById(R.id.starBarThree);
        commentStarView=view.findViewById(R.id.commentStar);
        commentNumberView=view.findViewById(R.id.commentNumber);
        setupTabs();
        return view;
    }

    public static void updateSummary(float goodsInfo, float attitude, float standard, int commentNumber, String commentStar) {
        // Checking one view is enough because all five statics are set together in onCreateView
        // and cleared together in onDestroyView.
        if (commentStarView == null) {
            return;
        }
        starBarOne.setStarMark(goodsInfo);
        starBarTwo.setStarMark(attitude);
        starBarThree.setStarMark(standard);
        // A null percentage is shown as 0%, and the count gets a fixed suffix, so 12 becomes
        // 12条评价.
        if (commentStar==null){
            commentStar="0%";
        }
        commentStarView.setText(commentStar);
        commentNumberView.setText(commentNumber+"条评价");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_getevaluate;
    }

    private void setupTabs() {
        fragmentList=new ArrayList<>();
        titleList=new ArrayList<>();
        titleList.add("全部");
        titleList.add("好评");
        titleList.add("中评");
        titleList.add("差评");

        for (int i=0;i<titleList.size();i++){
            // Each page gets its tab index, 0 to 3, as the position argument; all four use
            // evaluate type 0.
            Bundle bundle=new Bundle();
            bundle.putInt("position",i);
            pubEvaluateFragment=new PubEvaluateFragment();
            pubEvaluateFragment.setEvaluateType(0);
            pubEvaluateFragment.setArguments(bundle);
            fragmentList.add(pubEvaluateFragment);
        }
        // The child fragment manager is used because the pages live inside this fragment.
        viewpager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),fragmentList,titleList));
        tabLayout.setupWithViewPager(viewpager);
        // The first tab is selected explicitly once the tabs are linked to the pager.
        tabLayout.getTabAt(0).select();
        // The indicator is set in a posted runnable so it runs after the tab layout is laid out;
        // the null check covers the view being unbound before the runnable runs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                if (tabLayout != null)
                    RefreshUtil.setIndicator(tabLayout, 15, 15);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Clearing the statics stops updateSummary from writing to the views of a destroyed page
        // and lets those views be released.
        starBarOne = starBarTwo = starBarThree = null;
        commentStarView = commentNumberView = null;
    }
}
