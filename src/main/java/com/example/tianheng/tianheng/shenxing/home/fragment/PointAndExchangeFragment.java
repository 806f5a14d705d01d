/*
 * Shows a paged list of point records, each with its rule name, time and integral, with
 * pull-to-refresh and load-more. PointRuleLoader is asked for a page number and a type taken from
 * the tab position, and answers through showPoints, onError and onLoadFinished. page is shared
 * across these: loadFirstPage resets it to 1 and empties points, loadNextPage raises it, and
 * failures lower it so the same page is asked for again.
 */
package com.example.tianheng.tianheng.shenxing.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.PointRuleBean;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.PointRuleLoader;
import com.example.tianheng.tianheng.shenxing.home.fragment.request.contract.PointPresenter;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分获取与兑换列表
 */

public class PointAndExchangeFragment extends BaseFragment<Object> implements BGARefreshLayout.BGARefreshLayoutDelegate, PointPresenter.PointRuleListener {



    private PointRuleLoader presenter;


    private RecycleAdapter adapter;
    /**
     * Rows loaded so far; each successful reply is appended here and the whole list is handed to
     * the adapter again.
     */
    private List<PointRuleBean.DataBean> points;
    private int page = 1;
    /**
     * Sent with every request: "5" for tab 1, and left null for tab 0 or any other position.
     */
    private String type;
    private ToastHelper messageHelper;

    Unbinder unbinder;
    @BindView(R.id.recl_point_exchange) RecyclerView recyclerView;
    @BindView(R.id.bgaRefreshLayout) BGARefreshLayout refreshLayout;

    @Override
    public void showPoints(PointRuleBean pointRuleBean) {
        if (pointRuleBean!= null){
            int code = pointRuleBean.getCode();
            String msg = pointRuleBean.getMsg();
            if (code == 200){
                // Code 200 appends the page's rows and resets the adapter's list, so rows of
                // earlier pages stay on screen.
                points.addAll(pointRuleBean.getData());
                adapter.setList(points);
            }else{
                // A refused load-more is asked for again next time, so its page is not skipped.
                if (page > 1){
                    page -= 1;
                }
                messageHelper.show(msg);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        // A failed load-more is asked for again next time, so its page is not skipped.
        if (page > 1){
            page -= 1;
        }
    }

    /**
     * The only place in this class that stops the refresh or load-more indicator.
     */
    @Override
    public void onLoadFinished() {
        RefreshUtil.endRefresh(refreshLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound before initView, which uses recyclerView and ends by requesting the
        // first page.
        unbinder = ButterKnife.bind(this, rootView);
        initView();
        initRefresh();
        return rootView;
    }

    private void initRefresh() {
        refreshLayout.setDelegate(this);
        // 为BGARefreshLayout 设置自定义的下拉刷新和上拉加载更多的效果
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
    }

    private void initView() {
        points = new ArrayList<>();
        messageHelper = new ToastHelper(getBaseActivity());
        presenter = new PointRuleLoader(this);
        // The fragment needs an arguments bundle; a missing "position" key counts as 0.
        int scenario = getArguments().getInt("position", 0);
        switch (scenario){
            case 0:
                break;
            case 1:
                type = "5";
                break;
        }

        adapter = new RecycleAdapter(getBaseActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        // Requests page 1 as soon as the list is set up, so the first load does not wait for a
        // pull.
        loadFirstPage();
    }



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_point_exchange;
    }

    public class RecycleAdapter extends CommonRecyclerAdapter<PointRuleBean.DataBean> {

        public RecycleAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new PointViewHolder(mInflater.inflate(R.layout.adapter_point_exchange, parent, false));
        }

        @Override
        public void commonBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof PointViewHolder) {
                PointViewHolder viewHolder = (PointViewHolder) holder;
                viewHolder.titleView.setText(mList.get(position).getRule().getRuleName());
                viewHolder.timeView.setText(mList.get(position).getCreateTime());
                // Concatenating with an empty String passes text; a bare int given to setText
                // would be taken as a string resource id.
                viewHolder.pointsView.setText(""+mList.get(position).getRule().getIntegral());
            }
        }


        private class PointViewHolder extends RecyclerView.ViewHolder{
            private TextView titleView;
            private TextView timeView;
            private TextView pointsView;

            public PointViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.tv_title_point);
                timeView = view.findViewById(R.id.tv_time_point);
                pointsView = view.findViewById(R.id.tv_point_num);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }

        }
    }

    public void loadFirstPage(){
        // Rows are cleared and redrawn before page 1 is requested, so the reply in showPoints is
        // appended to an empty list.
        points.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        presenter.loadPointRules(String.valueOf(page),type);
    }

    /**
     * page moves ahead before the request, and the reply is appended to the rows already loaded;
     * a failed or refused reply moves it back.
     */
    public void loadNextPage(){
        page += 1;
        presenter.loadPointRules(String.valueOf(page),type);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        loadFirstPage();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        loadNextPage();
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView.
        unbinder.unbind();
    }
}
