/*
 * Shows the user's point total and the list of point rules. onCreate sends the total request for
 * the first stored user and the rules request. The PointListener callbacks fill pointTotal and the
 * RuleAdapter. Tapping a rule asks IntegralApi for that rule's points, and onRulePointsLoaded sums
 * the integral of each returned entry into a toast. Replies with codes other than 200 show the
 * server message.
 */
package com.example.tianheng.tianheng.shenxing.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.BaseListAdapter;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.PointBean;
import com.example.tianheng.tianheng.model.PointRuleBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.mine.callback.PointCallbacks;
import com.example.tianheng.tianheng.shenxing.mine.evaluate.IntegralApi;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.List;

/**
 * 我的积分: the user's points and the rules that earn them.
 */
public class PointActivity extends BaseActivity<Object> implements PointCallbacks.PointListener {
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.point_total)
    TextView pointTotal;
    @BindView(R.id.point_rules)
    ListView pointRules;

    private ToastHelper toastHelper;
    private RuleAdapter adapter;
    private IntegralApi integralApi;

    @Override
    protected void initLayout() {
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_point);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("我的积分");
        toastHelper = new ToastHelper(this);
        adapter = new RuleAdapter(this);
        pointRules.setAdapter(adapter);
        integralApi = new IntegralApi(this);
        List<UserInfoBean> users = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        // As on the invite screen, an empty user table sends an empty id; "2" is passed through
        // unchanged as the second argument.
        integralApi.getUserIntegral(users.isEmpty() ? "" : "" + users.get(0).getIdcardseqno(), "2");
        integralApi.getIntegralRules();
    }

    @Override
    public void onPointLoaded(PointBean pointBean) {
        if (pointBean != null) {
            if (pointBean.getCode() == 200) {
                pointTotal.setText(String.valueOf(pointBean.getData().getIntegral()));
            } else {
                toastHelper.show(pointBean.getMsg());
            }
        }
    }

    @Override
    public void onRulePointsLoaded(PointRuleBean rulePoints) {
        if (rulePoints != null) {
            if (rulePoints.getCode() == 200 && rulePoints.getData() != null) {
                // Example: entries whose rules give 10 and 5, plus one entry with no rule, produce
                // "已获得15积分", because a missing rule counts as 0.
                int sum = 0;
                for (PointRuleBean.DataBean point : rulePoints.getData()) {
                    sum += point.getRule() == null ? 0 : point.getRule().getIntegral();
                }
                toastHelper.show("已获得" + sum + "积分");
            } else {
                toastHelper.show(rulePoints.getMsg());
            }
        }
    }

    @OnItemClick(R.id.point_rules)
    public void onRuleClicked(int position) {
        // The rule id comes from the adapter's current data, so a tap maps to the rule shown on
        // that row.
        integralApi.getUserIntegrals(adapter.getItem(position).getRuleId());
    }

    @Override
    public void onPointRuleLoaded(PointRuleBean pointRuleBean) {
        // A non-200 or empty reply leaves the list as it was and shows no toast.
        if (pointRuleBean != null && pointRuleBean.getCode() == 200 && pointRuleBean.getData() != null) {
            adapter.setData(pointRuleBean.getData());
        }
    }

    @OnClick(R.id.toolbar_left)
    public void onViewClicked(View view) {
        finish();
    }

    /**
     * Builds each row from BaseListAdapter's dataList and inflater.
     */
    private class RuleAdapter extends BaseListAdapter<PointRuleBean.DataBean> {

        RuleAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // reflects the current data.
            View view = inflater.inflate(R.layout.item_point_rule, parent, false);
            PointRuleBean.DataBean.RuleBean rule = dataList.get(position).getRule();
            // An entry without a rule keeps the layout's default texts.
            if (rule != null) {
                ((TextView) view.findViewById(R.id.rule_name)).setText(rule.getRuleName());
                ((TextView) view.findViewById(R.id.rule_integral)).setText("+" + rule.getIntegral());
            }
            return view;
        }
    }
}
