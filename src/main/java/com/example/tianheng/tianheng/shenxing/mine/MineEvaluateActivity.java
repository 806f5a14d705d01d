/*
 * Runs in one of two modes, chosen once in onCreate by the "MineEvaluateBean" extra. Without the
 * extra it shows a TabLayout over four fragments. With the extra it hides the tabs and fills a
 * detail panel from that bean. evaluateBean stays null in tab mode, and only showEvaluate and the
 * modify click read it. The modify click opens EvaluateActivity for the same order and evaluation,
 * then closes this screen.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.TabPagerAdapter;
import com.example.tianheng.tianheng.model.MineEvaluateBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.EvaluateActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.GetEvaluateFragment;
import com.example.tianheng.tianheng.shenxing.mine.fragment.ManagerEvaluateFragment;
import com.example.tianheng.tianheng.shenxing.mine.fragment.PubEvaluateFragment;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价管理: evaluations received, given, to give and given per order. Started with a
 * "MineEvaluateBean" extra (a row of PubEvaluateFragment) it shows that one evaluation instead.
 */
public class MineEvaluateActivity extends BaseActivity<Object> {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.evaluate_tab)
    TabLayout evaluateTab;
    @BindView(R.id.evaluate_pager)
    ViewPager evaluatePager;
    @BindView(R.id.evaluate_detail)
    LinearLayout evaluateDetail;
    @BindView(R.id.evaluate_head)
    SimpleDraweeView evaluateHead;
    @BindView(R.id.evaluate_name)
    TextView evaluateName;
    @BindView(R.id.evaluate_details)
    TextView evaluateDetails;
    @BindView(R.id.evaluate_level)
    TextView evaluateLevel;
    @BindView(R.id.evaluate_time)
    TextView evaluateTime;
    @BindView(R.id.evaluate_modify)
    TextView evaluateModify;

    /**
     * Set only from the intent extra; null means tab mode.
     */
    private MineEvaluateBean.DataBean evaluateBean;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_mine_evaluate);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the screen is started without the extra, which selects the tab layout.
        evaluateBean = (MineEvaluateBean.DataBean) getIntent().getSerializableExtra("MineEvaluateBean");
        if (evaluateBean == null) {
            setupTabs();
        } else {
            showEvaluate();
        }
    }

    private void setupTabs() {
        title.setText("评价管理");
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragments.add(new GetEvaluateFragment());
        titles.add("收到的评价");
        PubEvaluateFragment pubEvaluateFragment = new PubEvaluateFragment();
        // setEvaluateType(1) makes this list the one holding evaluations the user has given.
        pubEvaluateFragment.setEvaluateType(1);
        fragments.add(pubEvaluateFragment);
        titles.add("我给的评价");
        // One fragment class serves two tabs, told apart by the "position" argument: 0 is 待评价 and
        // 1 is 已评价, matching the two titles added after the loop.
        for (int i = 0; i < 2; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            ManagerEvaluateFragment managerEvaluateFragment = new ManagerEvaluateFragment();
            managerEvaluateFragment.setArguments(bundle);
            fragments.add(managerEvaluateFragment);
        }
        titles.add("待评价");
        titles.add("已评价");
        // Keeps all four pages alive, so switching tabs does not rebuild them.
        evaluatePager.setOffscreenPageLimit(fragments.size());
        // fragments and titles must stay the same length and order, because each title labels the
        // fragment at the same index.
        evaluatePager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        evaluateTab.setupWithViewPager(evaluatePager);
    }

    private void showEvaluate() {
        title.setText("评价详情");
        evaluateTab.setVisibility(View.GONE);
        evaluatePager.setVisibility(View.GONE);
        evaluateDetail.setVisibility(View.VISIBLE);
        evaluateHead.setImageURI(StringUtil.getImageUrl(evaluateBean.getImageurl()));
        evaluateName.setText(evaluateBean.getName());
        evaluateDetails.setText(evaluateBean.getGoodsname());
        evaluateLevel.setText(evaluateBean.getEvaluate());
        evaluateTime.setText(evaluateBean.getCreateTime());
        // "status" is the list's evaluateType: 1 = given by me. Only my 中评 or 差评 can still be
        // changed, and only to 好评 (see EvaluateActivity).
        boolean given = getIntent().getIntExtra("status", 0) == 1;
        // Example: status 1 with 差评 shows the button; status 1 with 好评, or any other status, hides
        // it.
        evaluateModify.setVisibility(given && !"好评".equals(evaluateBean.getEvaluate()) ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.toolbar_left, R.id.evaluate_modify})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_left:
                finish();
                break;
            case R.id.evaluate_modify:
                // Passes the order id, this screen's name as the source, and the evaluation id;
                // finishing afterwards keeps the old rating from staying on screen.
                EvaluateActivity.start(this, evaluateBean.getOrderId(), "MineEvaluateActivity", evaluateBean.getId());
                finish();
                break;
        }
    }
}
