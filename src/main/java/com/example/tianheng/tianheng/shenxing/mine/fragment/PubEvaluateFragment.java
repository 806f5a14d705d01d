/*
 * Lists the user's evaluations in one of two modes: evaluateType 0 shows evaluations received,
 * filtered by the status taken from the tab position, and evaluateType 1 shows evaluations the
 * user gave. The type is set through setEvaluateType and kept across state saves. initView sets up
 * the presenter and adapter, then calls refreshData, which clears one list and asks
 * EvaluatePresenter for fresh data. Results come in through showEvaluates (appending to dataList)
 * or showMoreEvaluates (appending to moreDataList), and the filled list goes to EvaluateAdapter.
 * Pull-down and event 1133 call refreshData again. Pull-up loads nothing. Tapping a row opens
 * MineEvaluateActivity.
 */
package com.example.tianheng.tianheng.shenxing.mine.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.base.BaseFragment;
import com.example.tianheng.tianheng.model.MineEvaluateBean;
import com.example.tianheng.tianheng.shenxing.mine.MineEvaluateActivity;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.EvaluatePresenter;
import com.example.tianheng.tianheng.shenxing.mine.fragment.evaluate.contract.PubEvaluateContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.RefreshUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the delegate of the pull-to-refresh layout.
 */
public class PubEvaluateFragment extends BaseFragment<Object> implements BGARefreshLayout.BGARefreshLayoutDelegate, PubEvaluateContract.PubEvaluateView {

    @BindView(R.id.recycleview)
    RecyclerView recycleview;

    @BindView(R.id.noMessLinear)
    LinearLayout noMessLinear;//暂无消息

    @BindView(R.id.bgaRefreshLayout)
    BGARefreshLayout refreshLayout;//刷新控件
    private EvaluatePresenter presenter;
    private Unbinder unbinder;
    /**
     * Read by initView, so it must be set before onCreateView runs. onSaveInstanceState stores it
     * so a recreated fragment keeps the same mode.
     */
    private int evaluateType = 0 ;//获得评价 0,我给的评价1

    /**
     * 评价筛选类型,由 position 决定,默认:3
     * 我给的评价->status : 用不到
     */
    private int status = 3;
    /**
     * Filled by showEvaluates and cleared by refreshData when evaluateType is 0.
     */
    private List<MineEvaluateBean.DataBean> dataList;
    private EvaluateAdapter adapter;
    private int page = 1;
    /**
     * Filled by showMoreEvaluates and cleared by refreshData when evaluateType is 1.
     */
    private List<MineEvaluateBean.DataBean> moreDataList;
    private ToastHelper toastHelper;//消息提示
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pubevaluate;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Calling this after the view exists does not recompute status. It only changes the branch
     * taken by the next refreshData and the extra sent when a row is tapped.
     */
    public void setEvaluateType(int type){
        this.evaluateType = type;
    }
    @Override
    public void showEvaluates(MineEvaluateBean bean) {
        // Ends the spinner first, so it stops for every outcome. A null bean does nothing else.
        RefreshUtil.endRefresh(refreshLayout);
        if (bean != null) {
            int code = bean.getCode();
            String msg = bean.getMsg();
            if (code == 200) {
                /**
                 * 评分
                 */
                MineEvaluateBean.UserEvaluateBean userEvaluate = bean.getUserEvaluate();

                // Under code 200 the response must carry userEvaluate and a data list; either one
                // being null throws here. The three scores, the count and the rate of the 全部 tab
                // (status 3) are pushed to GetEvaluateFragment's summary.
                float goodsInfo = (float) userEvaluate.getGoodsInfo();
                float attitude = (float) userEvaluate.getAttitude();
                float standard = (float) userEvaluate.getStandard();
                if (status == 3) {
                    // Only the 全部 tab updates the shared summary, through a static method on
                    // GetEvaluateFragment, so the filtered tabs do not overwrite it with their
                    // partial counts.
                    GetEvaluateFragment.updateSummary(goodsInfo,attitude,standard,bean.getEvaluateNum(),bean.getEvaluateRate());
                }
                /**
                 * 评价列表显示
                 */
                List<MineEvaluateBean.DataBean> userEvaluateList = bean.getData();
                // An empty result only shows the placeholder. refreshData has already cleared
                // dataList and notified the adapter, so no old rows remain.
                if (userEvaluateList.isEmpty()) {
                    noMessLinear.setVisibility(View.VISIBLE);
                } else {
                    // Appends and hands the whole list to the adapter. refreshData clears the list
                    // before each request, so a refresh does not add duplicate rows.
                    dataList.addAll(userEvaluateList);
                    adapter.setList(dataList);
                    noMessLinear.setVisibility(View.GONE);
                }
            } else {
                // On a non-200 code the server message is shown as a toast and the list is left as
                // it is.
                toastHelper.show(msg);
            }
        }
    }

    @Override
    public void showMoreEvaluates(MineEvaluateBean bean) {
        // Same flow as showEvaluates but on moreDataList. It checks no scores and does not touch
        // the summary.
        RefreshUtil.endRefresh(refreshLayout);
        if (bean != null) {
            int code = bean.getCode();
            String msg = bean.getMsg();
            if (code == 200) {
                /**
                 * 评价列表显示
                 */
                List<MineEvaluateBean.DataBean> userEvaluateList = bean.getData();
                if (userEvaluateList.isEmpty()) {
                    noMessLinear.setVisibility(View.VISIBLE);
                } else {
                    // Grows moreDataList, which refreshData clears in the evaluateType 1 branch
                    // before asking for the user's own evaluations.
                    moreDataList.addAll(userEvaluateList);
                    adapter.setList(moreDataList);
                    noMessLinear.setVisibility(View.GONE);
                }
            } else {
                toastHelper.show(msg);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        RefreshUtil.endRefresh(refreshLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Restores the mode before initView branches on it. Without this, a recreated fragment
        // would start again in mode 0.
        if (savedInstanceState != null) {
            evaluateType = savedInstanceState.getInt("evaluateType");
        }
        initView();
        initRefresh();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("evaluateType", evaluateType);
    }

    @Override
    public void onEventReceived(EventMessage event) {
        super.onEventReceived(event);
        switch (event.getCode()) {
            case 1133:
                refreshData();
                break;
        }
    }

    private void initView() {
        toastHelper = new ToastHelper(getBaseActivity());
        presenter = new EvaluatePresenter(this);
        // Arguments are read only in mode 0, and then a Bundle must be present.
        if (evaluateType==0){
            Bundle bundle = getArguments();
            int position = bundle.getInt("position", 0);
            // Maps the tab to a filter: position 0→3, 1→2, 2→1, 3→0. Any other position also gives
            // 3.
            switch (position) {
                case 0:
                    status = 3;
                    break;
                case 1:
                    status = 2;
                    break;
                case 2:
                    status = 1;
                    break;
                case 3:
                    status = 0;
                    break;
                default:
                    status=3;
                    break;
            }
        }
        dataList = new ArrayList<>();
        moreDataList = new ArrayList<>();
        adapter = new EvaluateAdapter(getBaseActivity());
        recycleview.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recycleview.setAdapter(adapter);
        // The first load starts here, after the adapter is attached, so the reply has somewhere to
        // show.
        refreshData();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Does nothing until initView has created both lists, so an early event 1133 cannot reach
        // a null list.
        if (dataList != null && moreDataList != null) {
            if (evaluateType==0){
                dataList.clear();
                presenter.loadEvaluations(String.valueOf(status));
            }else {
                moreDataList.clear();
                presenter.loadSelfEvaluation();
            }
            // Notifies the adapter after the clear so old rows vanish while the request is still
            // running.
            adapter.notifyDataSetChanged();

        }
    }

    private void initRefresh() {
        refreshLayout.setDelegate(this);
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(getBaseActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setIsShowLoadingMoreView(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        refreshData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false means pull-up loads nothing. The whole list comes from one request per
        // refresh.
        return false;
    }

    private class EvaluateAdapter extends CommonRecyclerAdapter<MineEvaluateBean.DataBean> {

        public EvaluateAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new EvaluateViewHolder(mInflater.inflate(R.layout.adapter_pubevaluate, parent, false));
        }

        @Override
        public void commonBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binding is skipped when the adapter has no list yet or the list is empty.
            if (mList == null || mList.isEmpty()) {
                return;
            }
            if (holder instanceof EvaluateViewHolder) {
                EvaluateViewHolder viewHolder = (EvaluateViewHolder) holder;
                int size = mList.size();
                // Hides the divider under the last row only. With 5 rows, position 4 has no line.
                if (position == size - 1) {
                    viewHolder.lineView.setVisibility(View.GONE);
                } else {
                    viewHolder.lineView.setVisibility(View.VISIBLE);
                }
                MineEvaluateBean.DataBean dataBean = mList.get(position);
                if (dataBean != null) {
                    // StringUtil builds the full image URL from the stored image path, and the
                    // SimpleDraweeView loads it.
                    String imageUrl = StringUtil.getImageUrl(dataBean.getImageurl());

                    viewHolder.headImageView.setImageURI(imageUrl);
                    String fromArea = "";
                    String toArea = "";
                    String cityPart = "";
                    String districtPart = "";
                    // Adds 市 after the city and 区 after the district, and leaves out whatever is
                    // null. City "Foo" with a null district gives "Foo市".
                    if (dataBean.getLoadingAddressCity()==null){
                        cityPart = "";
                    }else {
                        cityPart = dataBean.getLoadingAddressCity()+"市";
                    }
                    if (dataBean.getLoadingAddressDistrict()==null){
                        districtPart = "";
                    }else {
                        districtPart = dataBean.getLoadingAddressDistrict()+"区";
                    }
                    fromArea = cityPart+districtPart;
                    viewHolder.fromAddressView.setText(fromArea);
                    if (dataBean.getUnloadingAddressCity()==null){
                        cityPart = "";
                    }else {
                        cityPart = dataBean.getUnloadingAddressCity()+"市";
                    }
                    if (dataBean.getUnloadingAddressDistrict()==null){
                        districtPart = "";
                    }else {
                        districtPart = dataBean.getUnloadingAddressDistrict()+"区";
                    }
                    toArea = cityPart+districtPart;
                    viewHolder.toAddressView.setText(toArea);
                    String namePart = "";
                    if (dataBean.getName() == null){
                        namePart = "";
                    }else {
                        namePart = dataBean.getName();
                    }
                    // Puts the goods name after the name with " /": name "A" and goods "B" give "A
                    // /B". A null goods name adds nothing.
                    String goodsSuffix = "";
                    if (dataBean.getGoodsname() == null){
                        goodsSuffix= "";
                    }else {
                        goodsSuffix = " /"+ dataBean.getGoodsname();
                    }
                    viewHolder.detailsView.setText(namePart+goodsSuffix);
                    int imageRes = 0;
                    String evaluate = "";
                    // Text that matches none of the three cases keeps this black_333333 color and
                    // gets no icon.
                    int colorRes = R.color.black_333333;
                    if (dataBean.getEvaluate()==null){
                        evaluate = "";
                    }else {
                        evaluate = dataBean.getEvaluate();
                    }
                    // Only 好评, 中评 and 差评 pick a color and an icon; any other text is shown as
                    // received, in the layout's color and without an icon.
                    switch (evaluate) {
                        case "好评":
                            colorRes = R.color.color_ff6421_comment;
                            imageRes = R.mipmap.best_evaluate;
                            break;
                        case "中评":
                            colorRes = R.color.color_f0bb05_comment;
                            imageRes = R.mipmap.sencond_evaluate;
                            break;
                        case "差评":
                            colorRes = R.color.color_999999_comment;
                            imageRes = R.mipmap.notgood_evaluate;
                            break;
                    }

                    viewHolder.commentView.setText(evaluate);
                    viewHolder.commentView.setTextColor(mContext.getResources().getColor(colorRes));
                    // imageRes stays 0 when no case matched, and passing null removes any icon
                    // left from a reused row.
                    viewHolder.commentView.setLeftDrawable(imageRes == 0 ? null : mContext.getResources().getDrawable(imageRes));
                    // A null creation time shows as an empty string.
                    viewHolder.timeView.setText(mList.get(position).getCreateTime()==null ? "" :mList.get(position).getCreateTime());
                }
                /**
                 * 查询评价
                 */
                viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the row at the position captured when the row was bound, so the
                        // list must not have changed since then.
                        MineEvaluateBean.DataBean bean = mList.get(position);
                        Intent intent = new Intent(getBaseActivity(), MineEvaluateActivity.class);
                        intent.putExtra("MineEvaluateBean",bean);
                        // The "status" extra holds evaluateType (0 for received, 1 for given), not
                        // the status filter field.
                        intent.putExtra("status",evaluateType);
                        mContext.startActivity(intent);
                    }
                });
            }
        }

    }

    /**
     * Looks up each row view once when the holder is created, so commonBindViewHolder only has to
     * set values.
     */
    private class EvaluateViewHolder extends RecyclerView.ViewHolder {
        private TextView fromAddressView;//出发地址
        private TextView toAddressView;//终点地址
        private TextView detailsView;//地址下面对应的信息
        private TextImageView commentView;//评论
        private TextView timeView;//创建时间
        private TextView statusView;//查看评价
        private View lineView;
        private SimpleDraweeView headImageView;

        public EvaluateViewHolder(@NonNull View itemView) {
            super(itemView);
            fromAddressView = itemView.findViewById(R.id.fromAddress);
            toAddressView = itemView.findViewById(R.id.toAddress);
            detailsView = itemView.findViewById(R.id.details);
            commentView = itemView.findViewById(R.id.comment);
            timeView = itemView.findViewById(R.id.time);
            statusView = itemView.findViewById(R.id.watchStatus);
            lineView = itemView.findViewById(R.id.line);
            headImageView = itemView.findViewById(R.id.headImage);
        }
    }
}
