/*
 * Screen for rating a finished waybill. The user picks one overall rating (good, middle or bad),
 * three star scores, optional tags and free text, then submits through EvaluateRequest. The extra
 * "type" chooses the mode: in "MineEvaluateActivity" mode an evaluateId is read and only the good
 * rating can be chosen. Tags in a three-column grid toggle a per-position flag in TagAdapter and
 * rebuild the text box from the chosen tags in click order. A 200 reply posts event 1140 and shows
 * a dialog whose confirm posts 1123 and 1133 and closes the screen.
 */
package com.example.tianheng.tianheng.shenxing.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.tianheng.tianheng.R;
import com.example.tianheng.tianheng.model.DateBean;
import com.example.tianheng.tianheng.model.FleetBean;
import com.example.tianheng.tianheng.shenxing.BaseActivity;
import com.example.tianheng.tianheng.shenxing.home.presenter.EvaluateRequest;
import com.example.tianheng.tianheng.shenxing.home.presenter.contract.SubmitEvaluateContract;
import com.example.tianheng.tianheng.textview.TextImageView;
import com.example.tianheng.tianheng.util.DialogHelper;
import com.example.tianheng.tianheng.util.EventBus;
import com.example.tianheng.tianheng.util.EventMessage;
import com.example.tianheng.tianheng.util.PrefsUtil;
import com.example.tianheng.tianheng.util.StatusBarUtil;
import com.example.tianheng.tianheng.util.ToastHelper;
import com.example.tianheng.tianheng.view.StarBar;
import com.freelib.multiitem.adapter.BaseItemAdapter;
import com.freelib.multiitem.adapter.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布提交评价
 */

public class EvaluateActivity extends BaseActivity<Object> implements SubmitEvaluateContract.SubmitEvaluateView {
    @BindView(R.id.toolbar_left)
    ImageView toolbarLeft;
    @BindView(R.id.title)
    TextImageView title;
    @BindView(R.id.tv_order_evaluate)
    TextView tvOrderEvaluate;
    @BindView(R.id.tiv_good_comment)
    TextImageView tivGoodComment;
    @BindView(R.id.tiv_secondary_comment)
    TextImageView tivSecondaryComment;
    @BindView(R.id.tiv_Negative_comment)
    TextImageView tivNegativeComment;
    @BindView(R.id.starBar_one)
    StarBar starBarOne;
    @BindView(R.id.starBar_two)
    StarBar starBarTwo;
    @BindView(R.id.starBar_three)
    StarBar starBarThree;
    @BindView(R.id.recl_evaluate)
    RecyclerView reclEvaluate;
    @BindView(R.id.et_evaluate)
    EditText etEvaluate;
    @BindView(R.id.tiv_evaluate_commit)
    TextImageView tivEvaluateCommit;

    /**
     * Overall rating sent on submit: 2 for good, 1 for middle, 0 for bad, and 400 while none is
     * selected. Submit refuses 400.
     */
    private int evaluateLevel = 400;
    private String orderId;
    private EvaluateRequest presenter;
    private ToastHelper toast;
    private String phone;
    private BaseItemAdapter itemAdapter;
    /**
     * Holds the per-position selection map that the tag click listener toggles.
     */
    private TagAdapter adapter;
    private List<DateBean> items;
    private List<DateBean> dataList;
    /**
     * Comma-joined tags, rebuilt from selectedItems on every tag click.
     */
    private String selectedText;
    /**
     * Chosen tag texts in click order. Removal is by text, which works because every built-in tag
     * is distinct.
     */
    private List<String> selectedItems = new ArrayList<>();
    private String type;
    /**
     * Stays empty unless the screen was started in "MineEvaluateActivity" mode.
     */
    private String evaluateId = "";

    @Override
    protected void initLayout() {
        setContentView(R.layout.layout_evaluate);
    }

    @Override
    public void onEvaluateResult(FleetBean fleetBean) {
        hideLoading();
        String message = fleetBean.getMsg();
        if (fleetBean.getCode() == 200) {
            EventBus.post(new EventMessage(1140));
            showSuccessDialog();
        } else {
            toast.show(message);
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside, so the user must confirm, which posts
     * two events and finishes the screen.
     */
    private void showSuccessDialog() {
        final DialogHelper.EvaluateDialog dialog = new DialogHelper.EvaluateDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogClickListener(new DialogHelper.EvaluateDialog.EvaluateListener() {
            @Override
            public void onConfirm() {
                EventBus.post(new EventMessage(1123));
                EventBus.post(new EventMessage(1133));
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    /**
     * Puts no evaluateId, so the screen keeps its empty evaluateId. In "MineEvaluateActivity" mode
     * onCreate would instead read null from the missing extra, so use the four-argument form for
     * that mode.
     */
    public static void start(Context mContext, String orderId, String type) {
        Intent intent = new Intent();
        intent.setClass(mContext, EvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("type", type);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * evaluateId is read back only when type is "MineEvaluateActivity".
     */
    public static void start(Context mContext, String orderId, String type, String evaluateId) {
        Intent intent = new Intent();
        intent.setClass(mContext, EvaluateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("type", type);
        bundle.putString("evaluateId", evaluateId);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        title.setText("评价运单");
        StatusBarUtil.setStatusBar(this);
        toast = new ToastHelper(this);
        phone = PrefsUtil.get(this, "phone");
        // Both start methods put a Bundle, so orderId and type are expected here.
        Bundle data = this.getIntent().getExtras();
        type = data.getString("type");
        // Only this mode reads evaluateId. The same string also locks the middle and bad ratings
        // in onViewClicked.
        if (type.equals("MineEvaluateActivity")) {
            evaluateId = data.getString("evaluateId");
        }
        orderId = data.getString("orderId");
        tvOrderEvaluate.setText("运单编号: " + orderId);
        presenter = new EvaluateRequest(this);
        // Runs after the views and presenter are ready. It builds the nine tags and their grid.
        initRecycler();
    }

    private void initRecycler() {
        dataList = buildItems();
        itemAdapter = new BaseItemAdapter();
        adapter = new TagAdapter(this, dataList);
        itemAdapter.register(DateBean.class, adapter);
        // Three columns, so the nine tags fill three rows. Nested scrolling is turned off for the
        // grid.
        reclEvaluate.setLayoutManager(new GridLayoutManager(this, 3));
        reclEvaluate.setNestedScrollingEnabled(false);
        itemAdapter.setDataItems(dataList);
        reclEvaluate.setAdapter(itemAdapter);
        itemAdapter.setOnItemClickListener(new com.freelib.multiitem.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                // The position indexes both dataList and selectedMap, which were built from the
                // same list.
                int position = holder.getItemPosition();
                String tagText = dataList.get(position).getCarname();
                boolean isSelected = adapter.selectedMap.get(position);
                if (!isSelected) {    //标签选择状态不为True
                    adapter.selectedMap.put(position, true);
                    // notifyDataSetChanged makes onBindViewHolder re-read selectedMap, so the
                    // highlight follows the flag.
                    itemAdapter.notifyDataSetChanged();
                    selectedItems.add(tagText);
                } else {     //标签选择为true
                    adapter.selectedMap.put(position, false);
                    itemAdapter.notifyDataSetChanged();
                    selectedItems.remove(tagText);
                }
                // The text is rebuilt from scratch and replaces anything typed in the box. For
                // example, picking 靠谱 then 很满意 gives "靠谱,很满意", and then removing 靠谱 leaves "很满意".
                if (selectedItems.size()<= 0) {   //当用户取消所有标签的选择
                    etEvaluate.setText("");
                } else {
                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Index 0 starts the string again, so there is no leading comma and
                        // nothing left over from the previous click.
                        if (i == 0) {
                            selectedText = selectedItems.get(i);
                        } else {
                            selectedText = selectedText + "," + selectedItems.get(i);
                        }
                    }
                    etEvaluate.setText(selectedText);
                }
            }
        });

    }

    /**
     * RecyclerView添加数据
     */
    private List<DateBean> buildItems() {
        // Also assigns the items field. The returned list becomes dataList and the adapter's list.
        items = new ArrayList<>();
        List<String> list = new ArrayList<>();
        list.add("速度快");
        list.add("靠谱");
        list.add("车厢整洁");
        list.add("态度好");
        list.add("服务周到");
        list.add("和蔼可亲");
        list.add("很满意");
        list.add("信息准确");
        list.add("及时装货");
        for (int i = 0; i < list.size(); i++) {
            DateBean dateBean = new DateBean();
            dateBean.setCarname(list.get(i));
            items.add(dateBean);
        }
        return items;
    }

    @OnClick({R.id.toolbar_left, R.id.tiv_good_comment, R.id.tiv_secondary_comment, R.id.tiv_Negative_comment, R.id.tiv_evaluate_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tiv_good_comment:  //好评
                // Tapping the selected rating clears all three and resets the level to 400;
                // tapping an unselected rating selects it alone.
                if (tivGoodComment.isSelected()) {
                    tivGoodComment.setSelected(false);
                    tivSecondaryComment.setSelected(false);
                    tivNegativeComment.setSelected(false);
                    evaluateLevel = 400;
                } else {
                    tivGoodComment.setSelected(true);
                    tivSecondaryComment.setSelected(false);
                    tivNegativeComment.setSelected(false);
                    evaluateLevel = 2;
                }
                break;
            case R.id.tiv_secondary_comment:  //中评
                // In "MineEvaluateActivity" mode the middle and bad ratings stay unselected and a
                // notice is shown, so only good can be chosen.
                if (type.equals("MineEvaluateActivity")) {
                    tivSecondaryComment.setSelected(false);
                    toast.show("当前评价只可修改为好评,感谢您的评价~!");
                } else {
                    if (tivSecondaryComment.isSelected()) {
                        tivSecondaryComment.setSelected(false);
                        tivGoodComment.setSelected(false);
                        tivNegativeComment.setSelected(false);
                        evaluateLevel = 400;
                    } else {
                        tivSecondaryComment.setSelected(true);
                        tivGoodComment.setSelected(false);
                        tivNegativeComment.setSelected(false);
                        evaluateLevel = 1;
                    }
                }
                break;
            case R.id.tiv_Negative_comment:   //差评
                if (type.equals("MineEvaluateActivity")) {
                    tivNegativeComment.setSelected(false);
                    toast.show("当前评价只可修改为好评,感谢您的评价~!");
                } else {
                    if (tivNegativeComment.isSelected()) {
                        tivNegativeComment.setSelected(false);
                        tivGoodComment.setSelected(false);
                        tivSecondaryComment.setSelected(false);
                        evaluateLevel = 400;
                    } else {
                        tivNegativeComment.setSelected(true);
                        tivGoodComment.setSelected(false);
                        tivSecondaryComment.setSelected(false);
                        evaluateLevel = 0;
                    }
                }
                break;
            case R.id.tiv_evaluate_commit:  //提交评价
                // The text is optional. The rating and the three star marks are checked in this
                // order, and only the first missing one is reported.
                String suggest = etEvaluate.getText().toString();
                float carStar = starBarOne.getStarMark();
                float serviceStar = starBarTwo.getStarMark();
                float contractStar = starBarThree.getStarMark();
                if (evaluateLevel == 400) {
                    toast.show("请选择交易评价");
                } else if (carStar <= 0) {
                    toast.show("请选择车辆信息星级评价");
                } else if (serviceStar <= 0) {
                    toast.show("请选择服务态度星级评价");
                } else if (contractStar <= 0) {
                    toast.show("请选择履约情况星级评价");
                } else {
                    showLoading();
                    // Stars are sent as floats and the level as a string; for example, a good
                    // rating sends "2". The reply returns in onEvaluateResult.
                    presenter.submitEvaluate(phone, orderId, evaluateId, String.valueOf(evaluateLevel), carStar, serviceStar, contractStar, suggest);
                }
                break;
            case R.id.toolbar_left:
                finish();
                break;
        }
    }

    /**
     * Binds each tag view and marks it selected from selectedMap. The map starts with one false
     * per item and is changed only by the activity's click listener.
     */
    class TagAdapter extends com.freelib.multiitem.adapter.holder.BaseViewHolderManager<DateBean> {
        private Context context;
        private List<DateBean> items;
        private HashMap<Integer, Boolean> selectedMap;

        private void initSelection() {
            selectedMap = new HashMap<>();
            for (int i = 0; i < items.size(); i++) {
                selectedMap.put(i, false);
            }
        }

        public TagAdapter(Context context, List<DateBean> items) {
            this.context = context;
            this.items = items;
            initSelection();
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_car_model;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, DateBean item) {
            RelativeLayout layout = getView(holder, R.id.rel_car_model_item);
            TextView textView = getView(holder, R.id.tv_car_model_item);
            int position = holder.getItemPosition();
            // Both the text and its container get the flag, so the whole tag shows as selected.
            textView.setSelected(selectedMap.get(position));
            layout.setSelected(selectedMap.get(position));
            textView.setText(item.getCarname());
        }
    }

}
