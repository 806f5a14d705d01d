/*
 * Shows a user's rating summary and the list of evaluations of that user. start() turns the
 * summary figures into string extras. onCreate binds views, reads the first locally stored
 * UserInfoBean and creates EvaluatePresenter, then initRecycler sets up the list. initHeader
 * parses the extras, fills the header and star bars, shows loading and asks the presenter for the
 * user's evaluations. The result arrives in onEvaluationLoaded, which appends entries to
 * evaluateList and hands that list to the inner RecycleAdapter, whose binder reads rows straight
 * from it and styles each by its evaluation text.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.adapter.CommonRecyclerAdapter;
import com.example.tianheng.tianheng.app.SxApp;
import com.example.tianheng.tianheng.model.EvaluateBean;
import com.example.tianheng.tianheng.model.UserInfoBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.EvaluatePresenter;
import com.example.tianheng.tianheng.shenxing.home.presenter.fleet.EvaluateContracts;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.StringUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.StatefulLayout;
import com.example.tianheng.tianheng.view.starFocusableBar;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价
 */
public class UserEvaluateActivity extends BaseActivity<Object> implements EvaluateContracts.EvaluateView {
    /**
     * Created in initRecycler, which runs before initHeader starts the load, so it is set by the
     * time onEvaluationLoaded calls setList.
     */
    private RecycleAdapter adapter;
    @BindView(R.id.recl_user_evaluate)
    RecyclerView reclUserEvaluate;
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.starBar_one)
    starFocusableBar starBarOne;
    @BindView(R.id.starBar_two)
    starFocusableBar starBarTwo;
    @BindView(R.id.starBar_three)
    starFocusableBar starBarThree;
    @BindView(R.id.state_full_layout)
    StatefulLayout stateFullLayout;
    @BindView(R.id.tv_comment_star)
    TextView tvCommentStar;
    @BindView(R.id.tv_comment_number)
    TextView tvCommentNumber;

    /**
     * Shared by the activity and RecycleAdapter. onEvaluationLoaded appends each non-empty result
     * to it, and the binder reads rows from it by position. Nothing in this class removes entries.
     */
    private List<EvaluateBean.DataBean> evaluateList = new ArrayList<>();
    private List<UserInfoBean> userList;
    /**
     * Read from the first stored user in onCreate.
     */
    private long idCardSeqNo;
    private EvaluatePresenter presenter;
    private ToastHelper toaster;
    private String userId;

    /**
     * Every figure travels as a string extra. The floats use their String.valueOf text, so 4.5f
     * becomes "4.5", which initHeader parses back with Float.parseFloat.
     */
    public static void start(Context context, String goodEvaluateRate,
                             int evaluateNum,float goodsInfo,
                             float attitude,float standard,String userId) {
        Intent intent = new Intent();
        intent.setClass(context, UserEvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("goodEvaluateRate", String.valueOf(goodEvaluateRate));
        bundle.putString("evaluateNum", String.valueOf(evaluateNum ));
        bundle.putString("goodsInfo", String.valueOf(goodsInfo));
        bundle.putString("attitude", String.valueOf(attitude));
        bundle.putString("standard", String.valueOf(standard));
        bundle.putString("userId", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_user_evaluate);
    }

    @Override
    public void onEvaluationLoaded(EvaluateBean evaluateBean) {
        // The loading indicator is hidden before any check, so every outcome, including a null
        // result, clears it.
        hideLoading();
        if (evaluateBean == null) return;
        int code = evaluateBean.getCode();
        String msg = evaluateBean.getMsg();
        // Any other code shows the server message as a toast and leaves the list as it was.
        if (code == 200) {

            List<EvaluateBean.DataBean> list = evaluateBean.getData();
            // An empty result shows the empty state, and shouldShowContent() decides whether
            // content stays visible. Rows loaded earlier are not cleared.
            if (list.isEmpty()) {
                stateFullLayout.showEmpty();
                stateFullLayout.showOrHideContent(shouldShowContent());
                return;
            }
            // Entries are appended, not replaced, so loading the same data again would list those
            // rows twice.
            evaluateList.addAll(list);

            // The adapter receives the same list object on every call.
            adapter.setList(evaluateList);
            stateFullLayout.showContent();
        } else {
            toaster.show(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        StatusBarUtil.setStatusBar(this);
        toaster = new ToastHelper(this);
        title.setText("用户评价");

        // This needs at least one stored user, because get(0) on an empty list throws
        // IndexOutOfBoundsException.
        userList = SxApp.getInstance().getDaoSession().getUserInfoBeanDao().loadAll();
        idCardSeqNo = userList.get(0).getIdcardseqno();

        presenter = new EvaluatePresenter(this);

        // initRecycler must run first, because initHeader starts the load whose callback calls
        // adapter.setList.
        initRecycler();
        initHeader();
    }

    private void initRecycler() {
        adapter = new RecycleAdapter(this);
        reclUserEvaluate.setLayoutManager(new LinearLayoutManager(this));
        reclUserEvaluate.setAdapter(adapter);
    }

    private void initHeader() {
        Bundle bundle = getIntent().getExtras();
        String goodEvaluateRate = bundle.getString("goodEvaluateRate");
        String evaluateNum = bundle.getString("evaluateNum");
        // Float.parseFloat throws for a missing or non-numeric extra. start() always supplies all
        // three as numbers.
        float goodsInfo = Float.parseFloat(bundle.getString("goodsInfo"));
        float attitude = Float.parseFloat(bundle.getString("attitude"));
        float standard = Float.parseFloat(bundle.getString("standard"));
        userId = bundle.getString("userId");
        // The rate is shown with a percent sign, so "98" becomes "98%". A missing extra shows
        // "0%".
        tvComment.setText(goodEvaluateRate == null ? "0%" : goodEvaluateRate + "%");
        tvCommentStar.setText(goodEvaluateRate == null ? "0%" : goodEvaluateRate + "%");
        // The count gets a suffix, so "12" becomes "12条评价". A missing extra shows nothing.
        tvCommentNumber.setText(evaluateNum == null ? "" : evaluateNum + "条评价");

        starBarOne.setStarMark(goodsInfo);
        starBarTwo.setStarMark(attitude);
        starBarThree.setStarMark(standard);

        showLoading();
        // Sends the user id from the extras together with the literal "1".
        presenter.loadEvaluation(userId, "1");
    }


    public class RecycleAdapter extends CommonRecyclerAdapter<EvaluateBean.DataBean> {

        public RecycleAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder commonCreateViewHolder(ViewGroup parent, int viewType) {
            return new EvaluateViewHolder(mInflater.inflate(R.layout.adapter_evaluate_list, parent, false));
        }

        /**
         * Rows come from the outer evaluateList, not from the adapter's own copy, so position must
         * index that list. A null or empty list, or a holder of another type, binds nothing.
         */
        @Override
        public void commonBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (evaluateList == null || evaluateList.isEmpty() || !(holder instanceof EvaluateViewHolder)) {
                return;
            }
            EvaluateViewHolder evaluateViewHolder = (EvaluateViewHolder) holder;
            EvaluateBean.DataBean data = evaluateList.get(position);
            if (data == null) return;
            evaluateViewHolder.tvName.setText(data.getName());
            evaluateViewHolder.tvTime.setText(data.getCreateTime());
            // A null evaluation becomes "", because a switch on a null String would throw
            // NullPointerException.
            String evaluateStr = evaluateList.get(position).getEvaluate() == null ? "" : evaluateList.get(position).getEvaluate();
            evaluateViewHolder.tvEvaluate.setText(evaluateStr);
            // "好评", "中评" and "差评" set an icon and colour. Any other text, including "", shows no
            // icon in the layout's colour, whatever a recycled row last had.
            switch (evaluateStr) {
                case "好评":
                    evaluateViewHolder.tvEvaluate.setLeftDrawable(mContext.getResources().getDrawable(R.mipmap.best_evaluate));
                    evaluateViewHolder.tvEvaluate.setTextColor(mContext.getResources().getColor(R.color.color_ff6421_comment));
                    break;
                case "中评":
                    evaluateViewHolder.tvEvaluate.setLeftDrawable(mContext.getResources().getDrawable(R.mipmap.sencond_evaluate));
                    evaluateViewHolder.tvEvaluate.setTextColor(mContext.getResources().getColor(R.color.color_f0bb05_comment));
                    break;
                case "差评":
                    evaluateViewHolder.tvEvaluate.setLeftDrawable(mContext.getResources().getDrawable(R.mipmap.notgood_evaluate));
                    evaluateViewHolder.tvEvaluate.setTextColor(mContext.getResources().getColor(R.color.color_999999_comment));
                    break;
                default:
                    evaluateViewHolder.tvEvaluate.setLeftDrawable(null);
                    evaluateViewHolder.tvEvaluate.setTextColor(mContext.getResources().getColor(R.color.black_333333));
                    break;
            }
            // City and district are joined with no separator, and null parts become "". City "A"
            // with a null district gives "A".
            String upCity = evaluateList.get(position).getLoadingAddressCity() == null ? "" :
                    evaluateList.get(position).getLoadingAddressCity() + "";

            String upDistrict = evaluateList.get(position).getLoadingAddressDistrict() == null ? ""
                    : evaluateList.get(position).getLoadingAddressDistrict() + "";
            evaluateViewHolder.tvUpAddress.setText(upCity + upDistrict);
            String downCity = evaluateList.get(position).getUnloadingAddressCity() == null ? ""
                    : evaluateList.get(position).getUnloadingAddressCity() + "";
            String downDistrict= evaluateList.get(position).getUnloadingAddressDistrict() == null ? ""
                    : evaluateList.get(position).getUnloadingAddressDistrict() + "";
            evaluateViewHolder.tvDownAddress.setText(downCity + downDistrict);
            // The avatar URL is built by StringUtil.getImageUrl from the row's imageurl and set on
            // the Fresco view.
            evaluateViewHolder.headImage.setImageURI(StringUtil.getImageUrl(data.getImageurl()));
        }

        /**
         * Looks up the row's six views once per inflated row. The binder then reuses them each
         * time the row is recycled.
         */
        private class EvaluateViewHolder extends RecyclerView.ViewHolder {
            private SimpleDraweeView headImage;
            private TextView tvName;
            private TextImageView tvEvaluate;
            private TextView tvUpAddress;
            private TextView tvDownAddress;
            private TextView tvTime;

            public EvaluateViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tvEvaluate = itemView.findViewById(R.id.tv_comment_evaluate);
                tvUpAddress = itemView.findViewById(R.id.tv_up_address);
                tvDownAddress = itemView.findViewById(R.id.tv_down_address);
                tvTime = itemView.findViewById(R.id.tv_time_evaluate);
                headImage = itemView.findViewById(R.id.headImage);
            }
        }
    }

    /**
     * The back button closes this screen.
     */
    @OnClick(R.id.toolbar_left)
    public void onViewClicked() {
        finish();

    }
}
